/*
 * Loads one message by its id and shows its type, creation time and content, with any phone
 * numbers and URLs in the content turned into clickable links. onInitView finds the three text
 * views. onInitValue sends the request with the activity as callback, and onResult fills those
 * views from the response.
 */
package com.solriria.driver.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solriria.driver.R;
import com.solriria.driver.utils.SplitUtil;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.work.api.open.Solriria;
import com.work.api.open.model.GetMessageFromIdReq;
import com.work.api.open.model.GetMessageFromIdResp;
import com.work.api.open.model.client.OpenMessage;
import com.work.util.PhoneUtils;
import com.work.util.StringUtils;
import com.work.util.ToastUtil;

import java.util.List;

public class MessageDetailActivity extends BaseActivity {

    private TextView mTitle;
    private TextView mDateTime;
    private TextView mContent;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();

        mTitle = findViewById(R.id.title);
        mDateTime = findViewById(R.id.date_time);
        mContent = findViewById(R.id.content);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();


        showProgressLoading();

        GetMessageFromIdReq req = new GetMessageFromIdReq();
        // The id comes from the launching intent, keyed by this class's simple name, so a caller
        // must store it under that same key.
        req.setId(getIntent().getStringExtra(MessageDetailActivity.class.getSimpleName()));

        Solriria.getSession().getMessageFromId(req, this);
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        // On failure only a warning toast appears and the views stay empty. Successful responses
        // of any other type are passed over without effect.
        if (response.isSuccess()) {
            if (response instanceof GetMessageFromIdResp) {
                OpenMessage data = ((GetMessageFromIdResp) response).getData();

                mTitle.setText(data.getMsgType());
                mDateTime.setText(data.getGmtCreated());

                String content = data.getContent();
                // Numbers and URLs are merged into one list so that a single span pass marks both
                // kinds of match.
                List<String> numbers = SplitUtil.getNumbers(content);
                List<String> urls = SplitUtil.getUrls(content);
                if (urls.size() > 0) {
                    numbers.addAll(urls);
                }
                if (numbers.size() > 0) {
                    // The click handler reads the matched text from the view's tag. Text starting
                    // with "http" opens through ACTION_VIEW, and anything else goes to the dialer.
                    mContent.setText(StringUtils.getClickSpan(content, numbers, v -> {
                        String url = (String) v.getTag();
                        if (url.startsWith("http")) {
                            Intent action = new Intent();
                            action.setAction(Intent.ACTION_VIEW);
                            action.setData(Uri.parse(url));
                            startActivity(action);
                        } else {
                            PhoneUtils.dial(this, (String) v.getTag());
                        }
                    }, ContextCompat.getColor(this, R.color.color_44A2FF)));
                    // Without LinkMovementMethod the TextView would draw the spans but pass no
                    // clicks to them.
                    mContent.setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    // When no numbers or URLs are found, the content is shown as plain text and no
                    // movement method is set.
                    mContent.setText(content);
                }
            }
        } else {
            ToastUtil.warning(this, response.getMessage());
        }
    }
}

/*
 * Shows an oil card row: card number, cardholder, balance with a currency prefix, and a
 * "type/binding type/binding object" summary line.
 */
package com.solriria.driver.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solriria.driver.R;
import com.work.api.open.model.client.OpenOilCard;

import java.util.List;

public class OilCardAdapter extends BaseQuickAdapter<OpenOilCard, BaseViewHolder> {

    public OilCardAdapter(@Nullable List<OpenOilCard> data) {
        super(R.layout.adapter_oilcard, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OpenOilCard item) {
        helper.setText(R.id.name, item.getCardNumber());
        helper.setText(R.id.number, item.getCardholder());
        helper.setText(R.id.money, getContext().getString(R.string.text_rmb) + item.getCurMoney());
        StringBuilder content = new StringBuilder();
        // `cardType` "1" and "2" have their own labels; anything else, including null, falls to
        // the generic label.
        if ("1".equals(item.getCardType())) {
            content.append(getContext().getString(R.string.text_oil_card_type_1));
        } else if ("2".equals(item.getCardType())) {
            content.append(getContext().getString(R.string.text_oil_card_type_2));
        } else {
            content.append(getContext().getString(R.string.text_oil_card_type_));
        }
        // `bindingType` "1" picks its own label and any other value picks the fallback. For
        // example, card type "2" with binding "1" gives "type-2 label/binding-1 label/" followed
        // by the binding object.
        helper.setText(R.id.content, content.append("/").append(getContext().getString("1".equals(item.getBindingType()) ?
                R.string.text_oil_card_bind_type_1 : R.string.text_oil_card_bind_type_)).append("/").append(item.getBindingObject()));
    }
}

/*
 * Shows the signed-in user's header (name and company) and a menu list built from permission bits
 * on the user that a token refresh returns. Each resume asks the session for a throttled token
 * refresh. onResult handles three replies. A token reply saves the user, syncs the shared API
 * token and fills the menu once while it is empty. A circle-type reply badges the circle entry. A
 * company list opens a picker whose choice logs in under that company, and the app then restarts.
 * Menu taps start the entry's Intent, or, when it has none, open a web page, the camera, a picker
 * or a dialog chosen by the title resource.
 */
package com.solriria.driver.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solriria.driver.SolririaApplication;
import com.solriria.driver.R;
import com.solriria.driver.activity.ComeOnActivity;
import com.solriria.driver.activity.ImageActivity;
import com.solriria.driver.activity.MainActivity;
import com.solriria.driver.activity.SettingActivity;
import com.solriria.driver.activity.WebHighActivity;
import com.solriria.driver.activity.WorkActivity;
import com.solriria.driver.adapter.UserAdapter;
import com.solriria.driver.dialog.LogoutDialog;
import com.solriria.driver.factory.UserService;
import com.solriria.driver.model.MenuParam;
import com.solriria.driver.model.UserApi;
import com.solriria.driver.utils.WatermarkUtil;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.pull.refresh.divider.HorizontalDividerItemDecoration;
import com.work.api.open.ApiClient;
import com.work.api.open.Solriria;
import com.work.api.open.model.CarCircleTypeListResp;
import com.work.api.open.model.ListCompanyByUserResp;
import com.work.api.open.model.LoginByLoginTokenReq;
import com.work.api.open.model.UpdateTokenResp;
import com.work.api.open.model.User;
import com.work.api.open.model.client.OpenCompany;
import com.work.util.SharedUtils;
import com.pelrono.crop.config.CropProperty;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Receives list taps through the adapter listener; button clicks arrive through the inherited
 * onClick.
 */
public class UserFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener {
	RecyclerView mRecyclerView;
	private UserAdapter mAdapter;
	private TextView mNickname;
	private TextView mCompany;
	private LogoutDialog mLogout;
	/**
	 * Picker labels for the booking entry; the list is built only when bit 0x04 of driverApplet is
	 * set, from the bits of getApplet.
	 */
	private List<String> mAppletItems;

	@Override
	public void onInitView() throws Exception {
		super.onInitView();
		mNickname = findViewById(R.id.nickname);
		mCompany = findViewById(R.id.company);
		mRecyclerView = findViewById(R.id.user_list);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
		// The adapter starts with no data; entries are added only in onResult after a token
		// refresh succeeds, so the list stays empty until then.
		mAdapter = new UserAdapter(null);
		mRecyclerView.setAdapter(mAdapter);
		// Divider sizes come from the adapter, which serves as the decoration's size provider.
		mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mActivity)
				.sizeProvider(mAdapter)
				.colorResId(R.color.background_color)
				.build());
		mAdapter.setOnItemClickListener(this);

		// The car OA variant swaps the header logo; the null check tolerates layouts without
		// user_logo.
		if (SolririaApplication.isCarOA()) {
			ImageView logoView = findViewById(R.id.user_logo);
			if (logoView != null) {
				logoView.setImageResource(R.mipmap.my_logo_cargo);
			}
		}
		findViewById(R.id.switch_company).setOnClickListener(this);
		findViewById(R.id.logout).setOnClickListener(this);
	}

	@Override
	public void onInitValue() throws Exception {
		super.onInitValue();
		onSetUser();
	}

	/**
	 * Copies name and company into the header and keeps the token on the global API parameter
	 * object in step with login state: the user's token when logged in, null otherwise. Runs at
	 * init and after each successful token refresh.
	 */
	private void onSetUser() {
		User user = getUser();
		mNickname.setText(user.getUserName());
		mCompany.setText(user.getCompany());
		UserApi api = (UserApi) ApiClient.getApiConfig().getParamObj();
		if (isLogin()) {
			api.setToken(getUser().getToken());
		} else {
			api.setToken(null);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshData();
	}

	/**
	 * Time in milliseconds of the last refreshData call, whether or not it sent a request.
	 */
	private long mDiffTimestamp = 0;

	/**
	 * Throttles the refresh. The timestamp moves on every call, so calls spaced under 500 ms keep
	 * skipping. For example, calls at 1000, 1300, 1700 and 2300 send a request at 1000, skip at
	 * 1300 and 1700 (gaps 300 and 400), and send again at 2300 (gap 600).
	 */
	public void refreshData() {
		long time = System.currentTimeMillis();
		if (time - mDiffTimestamp > 500) {
			Solriria.getSession().updateToken(this);
		}
		mDiffTimestamp = time;
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		// The logout dialog is created once and reused on later taps.
		if (view.getId() == R.id.logout) {
			if (mLogout == null) {
				mLogout = new LogoutDialog();
				mLogout.setActivity(mActivity);
			}
			mLogout.show(getChildFragmentManager(), "logout_app");
		} else if (view.getId() == R.id.switch_company) {
			// Requests the companies for this user; the reply comes back to onResult as
			// ListCompanyByUserResp.
			showProgressLoading(false, false);
			Solriria.getSession().listCompanyByUser(UserFragment.this);
		}
	}

	@Override
	public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
		MenuParam menuParam = mAdapter.getItem(position);
		if (menuParam != null) {
			try {
				// A failure to log the tap is swallowed so it never blocks navigation.
				Solriria.getSession().activityLog("我的", getString(menuParam.getTitle()));
			} catch (Exception e) {
			}
			// Entries without an Intent are dispatched by their title resource id, compared as
			// ints.
			if (menuParam.getIntent() == null) {
				if (menuParam.getTitle() == R.string.label_water_image) {
					onOpenCamera();

				} else if (menuParam.getTitle() == R.string.label_inspection) {
					WebHighActivity.startWebView(mActivity, getString(SolririaApplication.isCarOA() ?
							R.string.user_inspection_caroa : R.string.user_inspection));

				} else if (menuParam.getTitle() == R.string.label_expense_approval) {
					// This format string is given an empty argument.
					WebHighActivity.startWebView(mActivity, getString(SolririaApplication.isCarOA() ?
							R.string.user_expense_caroa : R.string.user_expense, ""));

				} else if (menuParam.getTitle() == R.string.label_maintenance) {
					WebHighActivity.startWebView(mActivity, getString(SolririaApplication.isCarOA() ?
							R.string.user_maintenance_caroa : R.string.user_maintenance));

				} else if (menuParam.getTitle() == R.string.label_leave) {
					WebHighActivity.startWebView(mActivity, getString(SolririaApplication.isCarOA() ?
							R.string.user_leave_caroa : R.string.user_leave));

				} else if (menuParam.getTitle() == R.string.label_requisition) {
					WebHighActivity.startWebView(mActivity, getString(SolririaApplication.isCarOA() ?
							R.string.user_requisition_caroa : R.string.user_requisition));

				} else if (menuParam.getTitle() == R.string.label_book_vehicle) {
					final String bookVehicle2Label = mActivity.getResources().getString(R.string.label_book_vehicle_2);

					// With one booking label, the page opens directly. Type 2 is used when that
					// label is the second booking label, and type 1 otherwise. With more labels, a
					// picker applies the same mapping to the chosen one.
					if (mAppletItems.size() == 1) {
						openApplet(mAppletItems.get(0).equals(bookVehicle2Label) ? 2 : 1);
					} else {
						mActivity.showPickerPopup(mAppletItems, (parent, itemView, position1, id) -> {
							try {
								openApplet(mAppletItems.get(position1).equals(bookVehicle2Label) ? 2 : 1);
							} catch (Exception e) {
							}
						});
					}

				} else if (menuParam.getTitle() == R.string.label_book_vehicle_list) {
					try {
						// The path is URL-encoded before it goes into the format string; Java
						// always supports UTF-8, so the catch is not reached.
						WebHighActivity.startWebView(mActivity, getString(SolririaApplication.isCarOA() ?
								R.string.user_bool_vehicle_caroa : R.string.user_bool_vehicle, URLEncoder.encode("scheduling/scheduling", "UTF-8")));
					} catch (UnsupportedEncodingException e) {
					}
				} else if (menuParam.getTitle() == R.string.label_paper) {
					WebHighActivity.startWebView(mActivity, getString(SolririaApplication.isCarOA() ?
							R.string.usr_paper_list_caroa : R.string.usr_paper_list));

				} else if (menuParam.getTitle() == R.string.tab_circle) {
					WebHighActivity.startWebView(mActivity, "https://mh5.fleet-office.example/#/pages/circle/circle?role=driver");

				} else if (menuParam.getTitle() == R.string.label_cabinet) {
					WebHighActivity.startWebView(mActivity, "https://dh5.fleet-office.example/#/module/cabinet/list");
				} else if (menuParam.getTitle() == R.string.label_scheduling_report) {
					WebHighActivity.startWebView(mActivity, "https://dh5.fleet-office.example/#/report/scheduling");

				} else {
					// The fallback shows the entry's fragment as a dialog when it is a
					// DialogFragment; anything else does nothing.
					Fragment dialog = menuParam.getFragment();
					if (dialog instanceof DialogFragment) {
						((DialogFragment) dialog).show(getChildFragmentManager(), "share_app");
					}
				}
			} else {
				// The stored flag and the item's badge are cleared before the screen starts, so
				// the badge stays off afterwards; SharedUtils defaults the flag to true, so the
				// badge shows until the first tap.
				if (menuParam.getTitle() == R.string.label_come_on) {
					SharedUtils.putData("ComeOnActivity", false);
					menuParam.setRemind(false);
					mAdapter.notifyItemChanged(position);

					ComeOnActivity.start(mActivity, menuParam.getIntent());
				} else {
					startActivity(menuParam.getIntent());
				}
			}
		}
	}

	/**
	 * The type becomes a query parameter inside the encoded path; for example, type 2 gives
	 * "book/scheduling?type=2", encoded as "book%2Fscheduling%3Ftype%3D2".
	 */
	private void openApplet(int type) {
		try {
			WebHighActivity.startWebView(mActivity, getString(SolririaApplication.isCarOA() ?
					R.string.user_bool_vehicle_caroa : R.string.user_bool_vehicle, URLEncoder.encode("book/scheduling?type=" + type, "UTF-8")));
		} catch (Exception e) {
		}
	}

	@Override
	public void onSelectImageCallback(String urlPath, CropProperty cropProperty) {
		super.onSelectImageCallback(urlPath, cropProperty);
		// Watermarks the picked image, then opens the resulting path in ImageActivity.
		WatermarkUtil.addWatermark(mActivity, urlPath, (path) -> ImageActivity.launcherImageActivity(mActivity, path, true, false));
	}

	@Override
	public void onResult(RequestWork job, ResponseWork response) throws Exception {
		super.onResult(job, response);
		// Unsuccessful replies get no handling here beyond the base class call.
		if (response.isSuccess()) {
			if (response instanceof UpdateTokenResp) {
				User user = ((UpdateTokenResp) response).getData();
				UserService.getInstance().save(user);

				// The reply to the company login request, which the picker callback tags
				// "loginByToken", is told apart by its first position param.
				if ("loginByToken".equals(response.getPositionParams(0))) {
					// Company switched: restart the app from its launch activity
					try {
						Intent newIntent = activity.getApplicationContext()
								.getPackageManager().getLaunchIntentForPackage(
										activity.getPackageName());
						// A null launch intent is forced into the catch, which starts MainActivity
						// with the same flags instead.
						if (newIntent == null) {
							throw new Exception();
						}
						// These flags clear the existing task, so the app restarts with fresh
						// state for the new company.
						newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						activity.startActivity(newIntent);

					} catch (Exception e) {
						Intent mainIntent = new Intent(mActivity, MainActivity.class);
						mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						activity.startActivity(mainIntent);
					}
					// Returning skips menu building; the restarted app builds its own.
					return;
				}

				onSetUser();

				// The menu is built only while the adapter is empty, so later refreshes on resume
				// don't duplicate entries, and it keeps the bits from the first successful
				// refresh.
				if (mAdapter != null && mAdapter.getData().isEmpty()) {
					int driverApplet = user.getDriverApplet();
					// Each set bit adds one entry in fixed order; for example, driverApplet 0x05
					// adds the watermark camera, then booking, then the always-present settings
					// entry.
					if ((driverApplet & 0x01) > 0) {
						mAdapter.addData(new MenuParam(R.string.label_water_image));
					}
					if ((driverApplet & 0x02) > 0) {
						mAdapter.addData(new MenuParam(R.string.tab_circle));

						// Adding the circle entry also requests its counts; that reply sets the
						// entry's remind badge.
						Solriria.getSession().carCircleTypeList(this);
					}
					if ((driverApplet & 0x04) > 0) {
						mAdapter.addData(new MenuParam(R.string.label_book_vehicle));

						int applet = user.getApplet();
						mAppletItems = new ArrayList<>();
						if ((applet & 0x01) > 0) {
							mAppletItems.add(mActivity.getResources().getString(R.string.label_book_vehicle));
						}
						if ((applet & 0x22) > 0) {
							mAppletItems.add(mActivity.getResources().getString(R.string.label_book_vehicle_2));
						}
					}
					if ((driverApplet & 0x08) > 0) {
						mAdapter.addData(new MenuParam(R.string.label_book_vehicle_list));
					}
					if ((driverApplet & 0x10) > 0) {
						mAdapter.addData(new MenuParam(R.string.label_scheduling_report));
					}
					// Marks the last entry of the first group with a division to split it from the
					// following group.
					int size = mAdapter.getItemCount();
					if (size > 0) {
						MenuParam item = mAdapter.getItem(size - 1);
						if (item != null) {
							item.setDivision(true);
						}
					}
					if ((driverApplet & 0x20) > 0) {
						mAdapter.addData(new MenuParam(R.string.label_expense_approval));
					}
					if ((driverApplet & 0x40) > 0) {
						mAdapter.addData(new MenuParam(R.string.label_leave));
					}
					if ((driverApplet & 0x80) > 0) {
						mAdapter.addData(new MenuParam(R.string.label_maintenance));
					}
					if ((driverApplet & 0x100) > 0) {
						mAdapter.addData(new MenuParam(R.string.label_requisition));
					}
					if ((driverApplet & 0x200) > 0) {
						mAdapter.addData(new MenuParam(R.string.label_inspection));
					}
					if ((driverApplet & 0x400) > 0) {
						mAdapter.addData(new MenuParam(R.string.label_cabinet));
					}
					if ((driverApplet & 0x4000) > 0) {
						mAdapter.addData(new MenuParam(R.string.label_paper));
					}
					if ((driverApplet & 0x800) > 0) {
						mAdapter.addData(new MenuParam(R.string.label_work, new Intent(mActivity, WorkActivity.class)));
					}
					if ((driverApplet & 0x1000) > 0) {
						Intent intent = new Intent(mActivity, ComeOnActivity.class);
						mAdapter.addData(new MenuParam(R.string.label_come_on, intent).setRemind(SharedUtils.getBoolean("ComeOnActivity", true)));
					}
					Intent intentSetting = new Intent(mActivity, SettingActivity.class);
					// Settings is always appended last, so the list always holds at least this
					// entry.
					mAdapter.addData(new MenuParam(R.string.label_setting, intentSetting, true));

					// With more than two entries, the one just before Settings gets a division;
					// for example, count 5 marks index 3.
					int count = mAdapter.getItemCount();
					if (count > 2) {
						MenuParam menuParam = mAdapter.getItem(count - 2);
						if (menuParam != null) {
							menuParam.setDivision(true);
							mAdapter.notifyItemChanged(count - 2);
						}
					}
				}
			} else if (response instanceof CarCircleTypeListResp) {
				// Finds the first circle entry and badges it only when totalSch is positive.
				int totalSch = ((CarCircleTypeListResp) response).getData().getTotalSch();
				int index = -1;
				for (int i = 0; i < mAdapter.getItemCount(); i++) {
					MenuParam item = mAdapter.getItem(i);
					if (item != null && item.getTitle() == R.string.tab_circle) {
						index = i;
						break;
					}
				}
				if (index != -1) {
					mAdapter.getData().get(index).setRemind(totalSch > 0);
					mAdapter.notifyItemChanged(index);
				}
			} else if (response instanceof ListCompanyByUserResp) {
				// Picker labels keep the same order as data, so the chosen position indexes data
				// directly.
				List<OpenCompany> data = ((ListCompanyByUserResp) response).getData();
				List<String> objects = new ArrayList<>();
				for (OpenCompany openCompany : data) {
					objects.add(openCompany.getPublicName());
				}
				mActivity.showPickerPopup(objects, (parent, itemView, position, id) -> {
					OpenCompany openCompany = data.get(position);
					// Choosing the company whose getIsLatestLogin is "1" does nothing; any other
					// choice logs in with that company's id under the "loginByToken" tag.
					if (openCompany != null && !openCompany.getIsLatestLogin().equals("1")) {
						LoginByLoginTokenReq req = new LoginByLoginTokenReq();
						req.setCompanyId(openCompany.getId());
						showProgressLoading(false, false);
						Solriria.getSession().loginByLoginToken(req, UserFragment.this, "loginByToken");
					}
				});
			}
		}
	}

}

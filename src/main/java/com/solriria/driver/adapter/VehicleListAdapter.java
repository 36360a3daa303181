/*
 * Binds Vehicle rows for a sticky-header list and groups them by the first character of their sort
 * letters. getHeaderId defines the groups, getHeaderView draws the header text, and
 * getSectionPosition uses the same ids to find where a letter's group starts.
 */
package com.solriria.driver.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solriria.driver.R;
import com.solriria.driver.model.Vehicle;
import com.solriria.driver.view.listview.StickyListHeadersAdapter;

import java.util.List;

/**
 * 旧版车辆列表：按拼音首字母分组，分组标题吸顶
 */
public class VehicleListAdapter extends BaseHomeAdapter implements StickyListHeadersAdapter {

	public VehicleListAdapter(Context context, List<Vehicle> list) {
		super(context, list);
	}

	@Override
	public View onBindView(LayoutInflater inflater) throws Exception {
		// Inflated without a parent, so the layout params on the XML root are not applied.
		return inflater.inflate(R.layout.adapter_driver, null);
	}

	@Override
	public void onBindData(int position, View convertView, ViewGroup group) throws Exception {
		Vehicle vehicle = get(position);
		TextView plateNo = obtainView(R.id.plate_no);
		TextView model = obtainView(R.id.vehicle_name);
		TextView driverName = obtainView(R.id.username);
		TextView driverPhone = obtainView(R.id.phone);
		// 车牌号（车辆名称），车型（载重），司机和电话
		plateNo.setText(TextUtils.isEmpty(vehicle.getAlias()) ? vehicle.getName() : vehicle.getName() + "(" + vehicle.getAlias() + ")");
		model.setText(TextUtils.isEmpty(vehicle.getCapacity()) ? vehicle.getVehicleModel() : vehicle.getVehicleModel() + "(" + vehicle.getCapacity() + ")");
		driverName.setText(vehicle.getDriverName());
		driverPhone.setText(vehicle.getDriverPhone());
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderHolder holder;
		if (convertView == null) {
			holder = new HeaderHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_recycler_section, parent, false);
			// The section layout's root must itself be a TextView, since the whole inflated view
			// is cast to one.
			holder.mTitle = (TextView) convertView;
			convertView.setTag(holder);
		} else {
			holder = (HeaderHolder) convertView.getTag();
		}
		// The header shows the full sort letters, while the group id uses only their first
		// character.
		holder.mTitle.setText(((Vehicle) get(position)).getSortLetters());
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		String letters = ((Vehicle) get(position)).getSortLetters();
		// Vehicles with no sort letters share the '#' group. The char widens to a long, so sort
		// letters "BA" and "BX" both get the id of 'B' and fall in one group.
		return TextUtils.isEmpty(letters) ? '#' : letters.charAt(0);
	}

	/**
	 * 首字母为 letter 的第一辆车的位置，没有时 -1
	 */
	public int getSectionPosition(char letter) {
		// This is a linear scan; the first match is the top of that letter's group only if the
		// list is ordered by sort letters.
		for (int i = 0; i < getCount(); i++) {
			if (getHeaderId(i) == letter) {
				return i;
			}
		}
		return -1;
	}

	public static class HeaderHolder {
		public TextView mTitle;
	}
}

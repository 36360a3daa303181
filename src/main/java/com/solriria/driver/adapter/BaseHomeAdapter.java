/*
 * Backs a list or grid with either a java.util.List or an org.json JSONArray, so subclasses only
 * supply the row layout (onBindView) and the per-row binding (onBindData). On first use of a row
 * view, getView creates a ViewHolder and stores it as the view's tag. It then sets the shared
 * viewHolder field before calling onBindData, so obtainView and loadInflater, which read that
 * field, belong inside onBindData for the current row. When the list is set, getCount and getItem
 * use it ahead of the JSON array, and each replaceAll keeps only one source. Helper methods
 * measure every row to size a ListView or a header/footer grid to its full content height.
 */
package com.solriria.driver.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.solriria.driver.util.SysUtil;
import com.solriria.driver.view.GridViewWithHeaderAndFooter;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 基础的Adapter
 *
 */
public abstract class BaseHomeAdapter extends BaseAdapter {

	public Context context;
	/**
	 * Holder of the row currently being bound; getView overwrites it on every call, so it only
	 * matches the row inside onBindData.
	 */
	private ViewHolder viewHolder;
	/**
	 * When non-null, getCount and getItem read this ahead of jsonArray.
	 */
	public List list;
	public JSONArray jsonArray;
	/**
	 * May stay null, so subclass click handlers check it before calling.
	 */
	public OnChildClickListener onChildClickListener;

	public BaseHomeAdapter(Context context) {
		this.context = context;
	}

	public BaseHomeAdapter(Context context, JSONArray jsonArray) {
		this(context);
		this.jsonArray = jsonArray;
	}

	public BaseHomeAdapter(Context context, List list) {
		this(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		// With neither source set the adapter reports zero rows.
		if (list != null)
			return list.size();
		else if (jsonArray != null)
			return jsonArray.length();
		else
			return 0;
	}

	@Override
	public Object getItem(int position) {
		Object o = null;
		try {
			// Only the JSONArray path throws the caught JSONException, for example for a missing
			// index, and then null is returned; a list index out of range is not caught here.
			o = list != null ? list.get(position) : jsonArray.get(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return o;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup group) {
		try {
			// 重用View
			if (v == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				// Inflation happens only for a fresh row; a recycled view keeps its holder, and
				// its cached child lookups, in the tag.
				v = onBindView(inflater);
				// 构造Holder
				viewHolder = new ViewHolder(v);
				v.setTag(viewHolder);
			} else {
				// The cast expects every recycled view to have been tagged by the branch above.
				viewHolder = (ViewHolder) v.getTag();
			}
			// Binding runs for new and recycled views alike, after viewHolder points at this row's
			// holder, which obtainView inside onBindData depends on.
			onBindData(position, v, group);
		} catch (Exception e) {
			// A failure while inflating or binding is only logged, and the view is still returned
			// as far as it got.
			e.printStackTrace();
		}
		return v;
	}

	/**
	 * 绑定View视图
	 *
	 * @throws Exception
	 */
	public abstract View onBindView(LayoutInflater inflater) throws Exception;

	/**
	 * 绑定数据
	 *
	 * @param position
	 * @param convertView
	 * @param group
	 * @throws Exception
	 */
	public abstract void onBindData(int position, View convertView,
			ViewGroup group) throws Exception;

	public <T extends View> T obtainView(int id) {
		// Uses the current row's root view and key 0.
		return obtainView(viewHolder.view, id, 0);
	}

	/**
	 * 初始化View
	 *
	 * @param rootView
	 * @param id
	 * @return 泛型的View视图
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T obtainView(View rootView, int id, int key) {
		// The cache slot is the sum of root id, child id and key; root id 5, child id 100 and key
		// 2 give slot 107.
		View view = viewHolder.holderArray.get(rootView.getId() + id + key);
		if (view == null) {
			view = rootView.findViewById(id);
			// A child that is not found is returned as null and not cached, so the search repeats
			// on the next call.
			if (view == null) {
				return null;
			}
			viewHolder.holderArray.put(rootView.getId() + id + key, view);
		}
		return (T) view;
	}

	/**
	 * 获得索引的视图
	 *
	 * @param key
	 * @param id
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T loadInflater(int key, int id) {
		// Key is the caller's own slot number in the same SparseArray that obtainView fills.
		View view = viewHolder.holderArray.get(key);
		if (view == null) {
			// Inflated once per row holder with no parent; later calls with the same key return
			// that same instance.
			view = View.inflate(viewHolder.view.getContext(), id, null);
			viewHolder.holderArray.put(key, view);
		}
		return (T) view;
	}

	/**
	 * 获得对象
	 *
	 * @param position
	 */
	@SuppressWarnings("unchecked")
	public <T> T get(int position) {
		// Unlike getItem, the JSON array is tried first; if that lookup throws, the list is used
		// when present, otherwise null.
		if (jsonArray != null) {
			try {
				return (T) jsonArray.get(position);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list != null ? (T) list.get(position) : null;
	}

	/**
	 * 删除对象
	 *
	 * @param position 索引
	 */
	public Object remove(int position) {
		Object object = null;
		// None of these branches calls notifyDataSetChanged, so callers refresh the views
		// themselves.
		if (list != null)
			object = list.remove(position);
		else if (SysUtil.hasKitKat())
			object = jsonArray.remove(position);
		else {
			// 通过反射删除索引
			try {
				// On older platforms the array's private backing List field named values is edited
				// through reflection; if the field is absent the error is logged and null
				// returned.
				Field field = JSONArray.class.getDeclaredField("values");
				field.setAccessible(true);
				List values = (List) field.get(jsonArray);
				// Out-of-range positions are skipped here and yield null.
				if (position < values.size()) {
					object = values.remove(position);
				}
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return object;
	}

	/**
	 * 移除全部的元素
	 */
	public void removeAll() {
		// The JSON array is replaced while the list is cleared in place, so a list the caller
		// still holds is emptied too.
		if (jsonArray != null)
			jsonArray = new JSONArray();
		if (list != null)
			list.clear();
		notifyDataSetChanged();
	}

	/**
	 * Adapter 增加数据
	 *
	 * @param object
	 */
	public void addItem(Object object) {
		// Appends to each source that is set, without refreshing; with neither set the item is
		// dropped.
		if (jsonArray != null)
			jsonArray.put(object);
		if (list != null)
			list.add(object);
	}

	/**
	 * 更新对象
	 *
	 * @param object
	 */
	public void replace(Object object) {
		// Appends to the end of the JSON array rather than swapping an entry, then refreshes.
		jsonArray.put(object);
		notifyDataSetChanged();
	}

	/**
	 * Adapter替换数据
	 *
	 * @param array
	 */
	public void replaceAll(JSONArray array) {
		this.jsonArray = array;
		// Nulling list matters because getCount and getItem prefer it over the JSON array.
		this.list = null;
		notifyDataSetChanged();
	}

	/**
	 * Adapter 替换数据
	 *
	 * @param list
	 */
	public void replaceAll(List list) {
		this.list = list;
		// Nulling jsonArray matters because get tries it before the list.
		this.jsonArray = null;
		notifyDataSetChanged();
	}

	/**
	 * 设置listView高度
	 *
	 * @param listView
	 */
	public void setListViewHeight(ListView listView) {
		// 获取listview的adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		// Each row is measured unconstrained, heights are summed and (count - 1) divider heights
		// added; three 100px rows with a 2px divider give 304.
		int totalHeight = 0;
		// listAdapter.getCount()返回数据项的数目
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			// listAdapter.getView(i, null, listView)得到每个listView的视图
			View listItem = listAdapter.getView(i, null, listView);
			// 计算子项View的宽高
			listItem.measure(0, 0);
			// 统计所有子项的总高度
			totalHeight += listItem.getMeasuredHeight();
		}
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		totalHeight += listView.getDividerHeight() * (listAdapter.getCount() - 1);
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// A fixed height makes the ListView lay out every row at once.
		params.height = totalHeight;
		listView.setLayoutParams(params);
	}

	/**
	 * 外部设置ListView高度
	 *
	 * @param listView
	 */
	public static int getListViewHeight(ListView listView) {
		// 获取listview的adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return 0;
		}
		// Same sum as setListViewHeight, but static and leaving layout params untouched.
		int totalHeight = 0;
		// listAdapter.getCount()返回数据项的数目
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			// listAdapter.getView(i, null, listView)得到每个listView的视图
			View listItem = listAdapter.getView(i, null, listView);
			// 计算子项View的宽高
			listItem.measure(0, 0);
			// 统计所有子项的总高度
			totalHeight += listItem.getMeasuredHeight();
		}
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		totalHeight += listView.getDividerHeight() * (listAdapter.getCount() - 1);
		return totalHeight;
	}

	/**
	 * 设置GridView 高度设置
	 *
	 * @param gridView
	 * @param colume   列数
	 */
	public int setGridViewHeight(GridViewWithHeaderAndFooter gridView, int colume) {
		// 获取listview的adapter
		ListAdapter listAdapter = gridView.getAdapter();
		if (listAdapter == null) {
			return 0;
		}
		// 滚动条 不可见
		gridView.setVerticalScrollBarEnabled(false);
		gridView.setHorizontalScrollBarEnabled(false);
		// listAdapter.getCount()返回数据项的数目
		int totalHeight = 0;
		// Only the first item of each grid row is measured, plus one vertical spacing per row,
		// then bottom padding; 7 items in 3 columns measure items 0, 3 and 6, so 120px rows with
		// 10px spacing and 8px padding give 398.
		for (int i = 0, len = listAdapter.getCount(); i < len; i += colume) {
			// listAdapter.getView(i, null, listView)得到每个listView的视图
			View listItem = listAdapter.getView(i, null, gridView);

			if (listItem != null) {
				// 计算子项View 的宽高
				listItem.measure(0, 0);
				// 统计所有子项的总高度
				totalHeight += listItem.getMeasuredHeight();
				totalHeight += gridView.getVerticalSpacing();
			}
		}
		totalHeight += gridView.getPaddingBottom();
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.height = totalHeight;
		// The cast needs margin-aware layout params from the parent; margins are zeroed along with
		// setting the height.
		ViewGroup.MarginLayoutParams marParams = (ViewGroup.MarginLayoutParams) params;
		marParams.setMargins(0, 0, 0, 0);
		gridView.setLayoutParams(params);
		return totalHeight;
	}

	public void setOnChildClickListener(OnChildClickListener onChildClickListener) {
		this.onChildClickListener = onChildClickListener;
	}

	/**
	 * 监听点击
	 *
	 */
	public interface OnChildClickListener {
		/**
		 * Receives the clicked child view; the subclasses pass the view whose tag holds the row's
		 * JSON object.
		 */
		void onChildClick(View... groupPosition);
	}

	/**
	 * 重用视图
	 *
	 */
	class ViewHolder {
		/**
		 * Used by loadInflater for its Context.
		 */
		View view;// 当前参数的View视图
		SparseArray<View> holderArray;// 稀疏数组

		ViewHolder(View view) {
			this.view = view;
			// One cache per row view, so child lookups survive rebinds of a recycled view.
			this.holderArray = new SparseArray<>();
		}
	}
}

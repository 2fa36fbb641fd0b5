/*
 * Builds a popup window whose content is one text row per menu item, with the item's icon on the
 * left. The constructor does all the setup. It supplies three default items when given null,
 * inflates a row for each item in list order, wires each row's click to the callback, and sizes
 * the window to its content.
 */
package com.meltelix.tchy.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.meltelix.tchy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面右上角的弹出菜单. A click on an item is handed to the callback, which also decides
 * whether to dismiss the menu.
 */
public class TchyPopupMenu extends PopupWindow {

	public interface OnTchyMenuItemClickCallBack {
		public void menuItemCallBack(TchyPopupMenuItem item);
	}

	public static class TchyPopupMenuItem {
		private int itemId;
		private String title;
		private int iconRes;

		public TchyPopupMenuItem(int itemId, String title, int iconRes) {
			this.itemId = itemId;
			this.title = title;
			this.iconRes = iconRes;
		}

		public int getItemId() {
			return itemId;
		}
	}

	/**
	 * @param items the menu's items; null gives the main menu: 1 订单列表, 2 常用地址, 3 常用司机
	 */
	public TchyPopupMenu(Context context, List<TchyPopupMenuItem> items, final OnTchyMenuItemClickCallBack callBack) {
		super(context);
		// Only null gets the defaults; an empty list gives a menu with no rows.
		if (items == null) {
			items = new ArrayList<TchyPopupMenuItem>();
			items.add(new TchyPopupMenuItem(1, "订单列表", R.drawable.menu_order));
			items.add(new TchyPopupMenuItem(2, "常用地址", R.drawable.menu_address));
			items.add(new TchyPopupMenuItem(3, "常用司机", R.drawable.menu_deriver));
		}
		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout menuView = (LinearLayout) inflater.inflate(R.layout.popupmenu, null);
		for (final TchyPopupMenuItem item : items) {
			// Inflating with the menu as parent but without attaching gives the row the menu's
			// layout params; addView attaches it afterwards.
			TextView itemView = (TextView) inflater.inflate(R.layout.popupmenu_item, menuView, false);
			itemView.setText(item.title);
			itemView.setCompoundDrawablesWithIntrinsicBounds(item.iconRes, 0, 0, 0);
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With no callback a click does nothing and the menu stays open.
					if (callBack != null) {
						callBack.menuItemCallBack(item);
					}
				}
			});
			menuView.addView(itemView);
		}
		setContentView(menuView);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focus lets the window take key events, so the back key can close it.
		setFocusable(true);
		// A background lets a touch outside the menu close it.
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		setOutsideTouchable(true);
	}
}

/*
 * Builds a full-width popup from popup_select_map. Its two map entries forward their clicks to the
 * caller's listener, and the cancel entry only dismisses the window.
 */
package cn.com.do1.freeride.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.com.do1.freeride.R;

/**
 * 底部弹出的地图选择：高德地图（R.id.gdmap）、百度地图（R.id.bdmap）交给调用者的监听，取消关闭窗口
 */
public class SelectMapPopupWindow extends PopupWindow {

    public SelectMapPopupWindow(Context context, View.OnClickListener itemsOnClick) {
        super(context);
        // The view is inflated with no parent, so the window's size is set explicitly below rather
        // than taken from the layout root.
        View menuView = LayoutInflater.from(context).inflate(R.layout.popup_select_map, null);
        // Both map entries share one listener, so the caller must tell them apart by view id.
        menuView.findViewById(R.id.gdmap).setOnClickListener(itemsOnClick);
        menuView.findViewById(R.id.bdmap).setOnClickListener(itemsOnClick);
        menuView.findViewById(R.id.select_map_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(menuView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // Sets a fully transparent background (alpha 0), so only the inflated layout shows.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }
}

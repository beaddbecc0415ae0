/*
 * Bottom tab bar inflated from a layout, keeping references to four tab icons and the containers
 * around them, and highlighting one tab at a time. SelectUI maps the indices 0 to 3 to the home,
 * shop, content and "my" icons; any other index leaves the current selection unchanged.
 * setImageRes stores the given navigation list in mBottomNavs and then calls initView.
 */
package cn.com.do1.freeride.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.do1.freeride.Model.home.BottomNav;
import cn.com.do1.freeride.R;

import java.util.List;

public class BottomBarView extends LinearLayout{
    private List<BottomNav> mBottomNavs;
    public Context context;
    private ImageView homeImage;
    private ImageView shopImage;
    private ImageView contentImage;
    private ImageView myImage;
    /**
     * Public tab containers; diagnoseLayout has no matching icon and is never affected by
     * SelectUI.
     */
    public LinearLayout HoemLayout,
    						ShopLayout,
    						ContentLayout,
    						diagnoseLayout,
    						MyLayout;

    public BottomBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Inflated with this view as the root, so the findViewById calls in initUI resolve the
        // children; initUI has to run after this line.
        LayoutInflater.from(context).inflate(R.layout.view_bottombar_layout,this);
        initUI();
    }

    public void initUI(){

    	HoemLayout=(LinearLayout)findViewById(R.id.bottombar_home_layout);
    	ShopLayout=(LinearLayout)findViewById(R.id.bottombar_wmp_layout);
    	ContentLayout=(LinearLayout)findViewById(R.id.bottombar_content_layout);
    	MyLayout=(LinearLayout)findViewById(R.id.bottombar_myzhima_layout);
        homeImage = (ImageView)findViewById(R.id.bottombar_home_imageview);
        shopImage = (ImageView)findViewById(R.id.bottombar_wmp_iamgeview);
        contentImage = (ImageView)findViewById(R.id.bottombar_content_imageview);
        myImage = (ImageView)findViewById(R.id.bottombar_myzhima_imageview);
        diagnoseLayout=(LinearLayout)findViewById(R.id.bottombar_diagnose_layout);

    }


    public void setImageRes(List<BottomNav> bottomNavs){
        mBottomNavs = bottomNavs;
        initView();
    }

    private void initView(){

    }

    /**
     * Example: SelectUI(2) clears all four tabs and then selects contentImage together with its
     * sibling.
     */
    public void SelectUI(int id){
        switch (id) {
            case 0:
                restTabffect(homeImage);
                break;
            case 1:
                restTabffect(shopImage);
                break;
            case 2:
                restTabffect(contentImage);
                break;
            case 3:
                restTabffect(myImage);
                break;
            default:
                break;
        }
    }

    /**
     * Clears all four tabs before selecting v, so exactly one tab ends up selected. Each icon's
     * parent must be a LinearLayout with a child at index 1, and that second child is toggled
     * along with the icon so both follow the selected state.
     */
    private void restTabffect(View v) {
        homeImage.setSelected(false);
        ((LinearLayout)homeImage.getParent()).getChildAt(1).setSelected(false);

        shopImage.setSelected(false);
        ((LinearLayout)shopImage.getParent()).getChildAt(1).setSelected(false);

        contentImage.setSelected(false);
        ((LinearLayout)contentImage.getParent()).getChildAt(1).setSelected(false);

        myImage.setSelected(false);
        ((LinearLayout)myImage.getParent()).getChildAt(1).setSelected(false);
        v.setSelected(true);
        ((LinearLayout)v.getParent()).getChildAt(1).setSelected(true);
    }

}

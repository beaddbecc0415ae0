/*
 * Lets the user describe a car problem in up to 100 characters, attach pictures and pick a car
 * model, then hands everything to SelectTechnicianActivity. The car can come from the "DefaultCar"
 * intent extra, from the GET_CAR_INFO result, or from a CarInfoEvent on EventBus, so fillData must
 * register with EventBus and onDestroy unregisters it. imageList holds the chosen picture paths
 * followed by one trailing "add" placeholder, which the adapter shows and commitData leaves out.
 * The text watcher caps the input and keeps inputStr current for commitData. A stored user cookie
 * is read to decide whether to proceed or open WXuserMessage instead.
 */
package cn.com.do1.freeride.cardiagnose;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.do1.freeride.ActivityPage.WXuserMessage;
import cn.com.do1.freeride.Model.home.DefaultCar;
import cn.com.do1.freeride.R;
import cn.com.do1.freeride.cardiagnose.adapter.CarDiagnoseAdapter;
import cn.com.do1.freeride.cardiagnose.model.CarInfoEvent;
import cn.com.do1.freeride.overall.BaseActivity;
import cn.com.do1.freeride.tools.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements PictureCallBack so that CarDiagnoseAdapter can call addPicture and removePicture from
 * its grid cells.
 */
public class CarDiagnoseActivity extends BaseActivity implements View.OnClickListener,CarDiagnoseAdapter.PictureCallBack{

    private ImageView diagnoseBack;
    private ImageView diagnoseAddCar;
    private ImageView diagnoseCommit;
    private TextView diagnoseEditNum;
    private TextView diagnoseMyQuestion;
    private TextView diagnoseAddCarInfo;
    private EditText diagnoseEdit;
    private LinearLayout diagnoseNoWorkTime;
    private TextView chooseCarTxt;
    private RelativeLayout diagnoseAddCarRl;
    private View noWorktimeV;
    private String carModelId;
    private String inputStr;

    private DefaultCar defaultCar;

    private CarDiagnoseAdapter carDiagnoseAdapter;
    private GridView photoGrid;
    /**
     * Real paths come first and the "add" placeholder comes last, e.g. ["/a.jpg", "/b.jpg",
     * "add"]; onActivityResult depends on that last slot being the placeholder.
     */
    private List<String> imageList;

    /**
     * Request codes that onActivityResult uses to tell the photo, car and technician results
     * apart.
     */
    private final int GET_PHOTO = 1;
    private final int GET_CAR_INFO = 2;
    private final int GOTO_SELECT_TECHNICIAN = 3;

    /**
     * Sent to AlbumActivity together with mSelectedPictureCount on each picture request.
     */
    private  int mPictureTotalCount = 3;

    /**
     * List size minus the placeholder, e.g. ["/a.jpg", "/b.jpg", "add"] gives 2; recomputed after
     * every add or remove.
     */
    private int mSelectedPictureCount;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_diagnose);
        initView();
        // Runs after initView because it writes into the views found there.
        fillData();

    }

    private void initView() {
        diagnoseBack = (ImageView) findViewById(R.id.diagnose_back);
        diagnoseAddCar = (ImageView) findViewById(R.id.diagnose_add_car);
        diagnoseCommit = (ImageView) findViewById(R.id.diagnose_commit);
        diagnoseEditNum = (TextView) findViewById(R.id.diagnose_edit_num);
        diagnoseMyQuestion = (TextView) findViewById(R.id.diagnose_my_question);
        diagnoseAddCarInfo = (TextView) findViewById(R.id.diagnose_add_car_info);
        diagnoseEdit = (EditText) findViewById(R.id.diagnose_edit);
        photoGrid = (GridView) findViewById(R.id.photo_grid);
        chooseCarTxt = (TextView) findViewById(R.id.choose_car_tet);
        diagnoseNoWorkTime = (LinearLayout) findViewById(R.id.diagnose_no_worktime);
        diagnoseAddCarRl = (RelativeLayout) findViewById(R.id.diagnose_add_car_rl);
        noWorktimeV = findViewById(R.id.no_worktime_v);

        // Between 9:00 and 18:00 the off-hours banner is hidden and the other view is shown;
        // outside those hours it is the reverse.
        if (judgeIsTimeInWork()) {
            diagnoseNoWorkTime.setVisibility(View.GONE);
            noWorktimeV.setVisibility(View.VISIBLE);
        } else {
            diagnoseNoWorkTime.setVisibility(View.VISIBLE);
            noWorktimeV.setVisibility(View.GONE);
        }

        diagnoseBack.setOnClickListener(this);
        diagnoseAddCar.setOnClickListener(this);
        diagnoseCommit.setOnClickListener(this);
        diagnoseAddCarRl.setOnClickListener(this);
        diagnoseMyQuestion.setOnClickListener(this);

        diagnoseEdit.addTextChangedListener(new TextWatcher() {
            private int editStart;
            private int editEnd;
            private int max_len = 100;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Cursor positions are saved first, since the trimming loop deletes backwards from
                // them.
                editStart = diagnoseEdit.getSelectionStart();
                editEnd = diagnoseEdit.getSelectionEnd();
                // The watcher detaches itself because the delete and setText calls below would
                // otherwise fire afterTextChanged again; it reattaches on the last line.
                diagnoseEdit.removeTextChangedListener(this);
                if (!TextUtils.isEmpty(diagnoseEdit.getText())) {

                    // Deletes the character just before the cursor until the length is at most
                    // 100, e.g. pasting 103 characters with the cursor at 103 removes three
                    // characters to leave 100.
                    while (calculateLength(s.toString()) > max_len ) {

                        s.delete(editStart - 1, editEnd);
                        editStart--;
                        editEnd--;
                    }
                }
                // Shows the remaining allowance, e.g. 37 characters gives "还可输入63/100".
                diagnoseEditNum.setText("还可输入" + (100 - calculateLength(s.toString()) ) + "/100");
                // setText moves the cursor, so setSelection puts it back at the trimmed position.
                diagnoseEdit.setText(s);
                diagnoseEdit.setSelection(editStart);
                // commitData validates this cached copy rather than reading the EditText.
                inputStr=s.toString();
                diagnoseEdit.addTextChangedListener(this);
            }
        });
    }

    private void fillData() {
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        // A car passed in by the caller prefills the label and carModelId, so the user need not
        // pick one.
        if (intent.hasExtra("DefaultCar")) {
            defaultCar = (DefaultCar) intent.getSerializableExtra("DefaultCar");
            if (defaultCar != null) {
                diagnoseAddCarInfo.setText(defaultCar.getTypeName()+" "+defaultCar.getModelName());
                carModelId = defaultCar.getCarModelId();
                chooseCarTxt.setVisibility(View.INVISIBLE);
            }
        }

        imageList = new ArrayList<>();
        // Starts with only the placeholder, so the grid first shows just the add cell.
        imageList.add("add");
        carDiagnoseAdapter = new CarDiagnoseAdapter(this,imageList);
        carDiagnoseAdapter.setPictureCallBack(this);
        photoGrid.setAdapter(carDiagnoseAdapter);
    }

    private void toAddPicture() {
        Intent intent = new Intent(this, AlbumActivity.class);
        intent.putExtra("selectedPictureCount",mSelectedPictureCount);
        intent.putExtra("pictureTotalCount",mPictureTotalCount);
        startActivityForResult(intent, GET_PHOTO);
    }

    private void toAddCar() {
        Intent intent = new Intent(this,SelectBrandActivity.class);
        startActivityForResult(intent,GET_CAR_INFO);
    }

    private void toMyQuestion() {
        // A non-empty stored cookie counts as logged in; otherwise WXuserMessage opens.
        String usercookie = SharedPreferencesUtil.getString(this,
                "shunxingkeji", "userCookie", "");
        if (!TextUtils.isEmpty(usercookie) && !"".equals(usercookie)) {
            Intent intent = new Intent(this,DiagnoseQuestionListActivity.class);
            startActivity(intent);
        }else {
           Intent intent=new Intent(this,WXuserMessage.class);
            startActivity(intent);
        }
    }

    private void commitData() {
        String usercookie = SharedPreferencesUtil.getString(this,
                "shunxingkeji", "userCookie", "");
        if(!TextUtils.isEmpty(usercookie) && !"".equals(usercookie)) {
            // Null (nothing typed yet) or whitespace-only input is refused first; the 10-character
            // minimum is then checked on the untrimmed string.
            if (inputStr == null || "".equals(inputStr.trim())) {
                Toast.makeText(this,"请详细描述您的问题！",Toast.LENGTH_SHORT).show();
            }else if (inputStr.length() < 10) {
                Toast.makeText(this,"请至少输入10个字！",Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(this, SelectTechnicianActivity.class);
                intent.putExtra("content", inputStr);
                intent.putExtra("CarModelId", carModelId);
                String imagePaths = "";
                // Joins the real paths with commas and drops the trailing one, e.g. ["/a.jpg",
                // "/b.jpg", "add"] gives "/a.jpg,/b.jpg"; with only the placeholder, no ImagePaths
                // extra is sent.
                for (String imagepath : imageList) {
                    if (!"add".equals(imagepath)) {
                        imagePaths += imagepath + ",";
                    }
                }
                if (!"".equals(imagePaths) && imagePaths.length() > 0) {
                    intent.putExtra("ImagePaths", imagePaths.substring(0, imagePaths.length() - 1));
                }
                // Started for a result so that an OK reply closes this screen as well.
                startActivityForResult(intent, GOTO_SELECT_TECHNICIAN);
            }
        }else {
            Intent intent=new Intent(this,WXuserMessage.class);
            startActivity(intent);
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.diagnose_back:
                finish();
                break;
            case R.id.diagnose_my_question:
                toMyQuestion();
                break;
            // The whole car row and its icon both open the brand picker.
            case R.id.diagnose_add_car_rl:
            case R.id.diagnose_add_car:
                toAddCar();
                break;
            case R.id.diagnose_commit:
                commitData();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register call in fillData.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK replies are handled; cancelled pickers leave the list and the car
        // unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == GET_PHOTO) {
                if (data != null) {
                    if (data.hasExtra("imagePath")) {
                        String imagePath = data.getStringExtra("imagePath");
                        // The last entry, normally the placeholder, is removed before new paths
                        // are appended, and the placeholder is re-added after them, e.g.
                        // ["/a.jpg", "add"] plus ["/b.jpg", "/c.jpg"] gives ["/a.jpg", "/b.jpg",
                        // "/c.jpg", "add"] with a count of 3.
                        if (imageList.size() == 0) {
                            imageList.add(imagePath);
                        } else {
                            imageList.remove(imageList.size() -1);
                            imageList.add(imagePath);
                        }
                    } else if (data.hasExtra("imagePaths")) {
                        List<String> imagePaths = data.getStringArrayListExtra("imagePaths");

                        if (imageList.size() == 0) {
                            imageList.addAll(imagePaths);
                        } else {
                            imageList.remove(imageList.size() -1);
                            imageList.addAll(imagePaths);
                        }
                    }
                    imageList.add("add");
                    mSelectedPictureCount = imageList.size() - 1;

                    // A fresh adapter is built on the updated list and set on the grid, with the
                    // callback attached again.
                    carDiagnoseAdapter = new CarDiagnoseAdapter(this, imageList);
                    carDiagnoseAdapter.setPictureCallBack(this);
                    photoGrid.setAdapter(carDiagnoseAdapter);
                }
            }else if (requestCode == GET_CAR_INFO) {
                if (data != null) {
                    // Reads the same CarTypeName and CarModelId fields that the EventBus handler
                    // reads from CarInfoEvent.
                    String carInfo = data.getStringExtra("CarTypeName");
                    diagnoseAddCarInfo.setText(carInfo);
                    chooseCarTxt.setVisibility(View.INVISIBLE);
                    carModelId = data.getStringExtra("CarModelId");
                }
            } else if (requestCode == GOTO_SELECT_TECHNICIAN) {
                // Once the technician step returns OK, the diagnosis flow is done and this screen
                // closes.
                finish();
            }
        }
    }

    @Override
    public void removePicture(int position) {
        // The position comes from the adapter and indexes imageList directly; the count is
        // recomputed after the removal.
        imageList.remove(position);
        carDiagnoseAdapter.notifyDataSetChanged();
        mSelectedPictureCount = imageList.size() - 1;
    }

    @Override
    public void addPicture() {
        toAddPicture();
    }

    private void setUpKeyboard() {
         InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 计算输入内容的字符数，每个字符计为一个
     * */
    private int calculateLength(String etstring){
        // Yields the same value as etstring.length(); a character stored as a surrogate pair
        // counts as two.
        int varlength = 0;
        char [] ch = etstring.toCharArray();
        for(int i =0; i < ch.length; i++) {
            varlength++;
        }
        return varlength;
    }

    private boolean judgeIsTimeInWork() {
        Calendar cal = Calendar.getInstance();
        int hour=cal.get(Calendar.HOUR_OF_DAY);
        int minute=cal.get(Calendar.MINUTE);
        // Minutes since midnight, e.g. 17:59 gives 1079, which is below 1080 and so inside working
        // hours; 18:00 gives 1080 and falls outside.
        int time = hour*60+minute;
        if (time >= 9*60 && time < 18*60) {
            return true;
        } else {
            return false;
        }

    }

    private int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 10dp at density 1.75
        // gives 17.5 + 0.5 = 18.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Runs on the main thread when CarTypeActivity posts a choice and updates the same label and
     * carModelId as the GET_CAR_INFO branch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void CarTypeChooseCallBack(CarInfoEvent carInfoEvent) {
        String carInfo = carInfoEvent.getCarTypeName();
        diagnoseAddCarInfo.setText(carInfo);
        chooseCarTxt.setVisibility(View.INVISIBLE);
        carModelId = carInfoEvent.getCarModelId();
    }
}

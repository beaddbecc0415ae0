/*
 * Shows the confirmation screen after a diagnosis question is submitted. onCreate inflates the
 * layout, initView binds the views and click listeners, and initData fills the technician card
 * from the launching Intent. Taps go through onClick, which either closes the screen or opens the
 * question list or the question detail. The diagnosisId read in initData is shared by
 * getDiagnosisId and toQuestionDetail.
 */
package cn.com.do1.freeride.cardiagnose;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.do1.freeride.R;
import cn.com.do1.freeride.cardiagnose.model.Technician;
import cn.com.do1.freeride.cardiagnose.view.ExpandableTextView;
import cn.com.do1.freeride.overall.BaseActivity;
import cn.com.do1.freeride.view.CircleImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 提交提问成功后的页面
 */
public class CommitSucceedActivity extends BaseActivity implements View.OnClickListener {
    private ImageView commitBack, commitMessage;
    private ImageView commitToHome;
    private TextView commitMessageNum, toMyQuestion;
    private ImageView commitQuesDetail;
    /**
     * Read from the "Technician" extra in initData; when it is absent the card keeps whatever the
     * layout shows.
     */
    private Technician technician;
    private String diagnosisId;
    /**
     * Container of the technician card; the card's child views are looked up inside it rather than
     * in the whole window.
     */
    private View commitjishiLy;
    private CircleImageView jishiLogo;
    private TextView jishiName, jishiHome, jishiLevel, jishiDesTv, jishiWorkAge;
    private CheckBox jishiCheck;
    private ExpandableTextView expandableTextView;
    private View jishiLine;
    private int messageNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commit_succeed);
        // initView must run before initData, because initData writes into the TextViews and image
        // view that initView assigns.
        initView();
        initData();
    }

    private void initView() {
        commitBack = (ImageView) findViewById(R.id.commit_title_back);
        commitMessage = (ImageView) findViewById(R.id.commit_title_message);
        commitToHome = (ImageView) findViewById(R.id.commit_tohome);
        commitQuesDetail = (ImageView) findViewById(R.id.commit_ques_detail);
        commitjishiLy = findViewById(R.id.commit_jishi_ly);
        commitMessageNum = (TextView) findViewById(R.id.commit_message_num);
        toMyQuestion = (TextView) findViewById(R.id.commit_my_question);

        jishiLogo = (CircleImageView) commitjishiLy.findViewById(R.id.item_user_logo);
        jishiName = (TextView) commitjishiLy.findViewById(R.id.jishi_name);
        jishiHome = (TextView) commitjishiLy.findViewById(R.id.jishi_home);
        jishiLevel = (TextView) commitjishiLy.findViewById(R.id.jishi_level);
        jishiWorkAge = (TextView) commitjishiLy.findViewById(R.id.jishi_work_age);

        jishiCheck = (CheckBox) commitjishiLy.findViewById(R.id.jishi_select_bx);
        expandableTextView = (ExpandableTextView) commitjishiLy.findViewById(R.id.expand_text_view);
        jishiDesTv = (TextView) commitjishiLy.findViewById(R.id.jishi_des_tv);
        jishiLine = commitjishiLy.findViewById(R.id.jishi_line);

        // The checkbox, expandable text and divider are hidden and the plain description TextView
        // is shown, so the card reads as a fixed summary with nothing to select or expand.
        jishiCheck.setVisibility(View.GONE);
        expandableTextView.setVisibility(View.GONE);
        jishiDesTv.setVisibility(View.VISIBLE);
        jishiLine.setVisibility(View.GONE);

        commitBack.setOnClickListener(this);
        commitToHome.setOnClickListener(this);
        toMyQuestion.setOnClickListener(this);
        commitQuesDetail.setOnClickListener(this);
    }

    private void initData() {
        // The extra keys "Technician" and "diagnosisId" must match what the caller put in; a
        // missing extra gives null here.
        technician = (Technician) getIntent().getSerializableExtra("Technician");
        diagnosisId = getIntent().getStringExtra("diagnosisId");
        if (technician != null) {
            jishiName.setText(technician.getName());
            jishiHome.setText(technician.getShop());
            jishiWorkAge.setText(technician.getRemark());
            jishiLevel.setText(technician.getLevel());
            // The description is prefixed with the label 简介: (introduction) by plain string
            // concatenation.
            jishiDesTv.setText("简介:"
                    + technician.getDes());
            // The head image URL is handed to the shared ImageLoader instance, which loads it into
            // the circular avatar view.
            ImageLoader.getInstance().displayImage(technician.getHead_img(), jishiLogo);
        }
    }

    /**
     * Returns the id captured in initData, or null if the launching Intent carried none.
     */
    public String getDiagnosisId() {
        return diagnosisId;
    }

    public void updateMessage() {

    }

    private void toQuestionDetail() {
        // Passes the same diagnosisId under the same key, so the detail screen opens the question
        // that was just submitted.
        Intent intent = new Intent(CommitSucceedActivity.this, QuestionDetailActivity.class);
        intent.putExtra("diagnosisId", diagnosisId);
        startActivity(intent);
    }

    /**
     * The list screen reads the user cookie itself, so no extras are needed here.
     */
    private void toQuestionList() {
        Intent intent = new Intent(CommitSucceedActivity.this, DiagnoseQuestionListActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back and home both just finish this activity, which returns to whatever screen
            // started it.
            case R.id.commit_title_back:
                finish();
                break;
            case R.id.commit_my_question:
                toQuestionList();
                break;
            case R.id.commit_tohome:
                finish();
                break;
            case R.id.commit_ques_detail:
                toQuestionDetail();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

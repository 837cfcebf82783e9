/*
 * Shows a full-screen picker that lets the user either search companies by keyword or choose a
 * department of a known company, depending on the type string given to the constructor. In
 * "department" mode the department list is requested as soon as the dialog is created. In
 * "company" mode nothing loads until the search button is pressed. Both network callbacks refill
 * the shared infoList and rebuild the adapter. Tapping a row copies that group's fields into this
 * dialog, sets isChecked and dismisses, so the getters are meant to be read once the dialog has
 * closed.
 */
package com.dallavik.ebus.apax.ui.percenalcenter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallavik.ebus.apax.PaishengApplication;
import com.dallavik.ebus.apax.R;
import com.dallavik.ebus.apax.api.volley.VolleyCenter;
import com.dallavik.ebus.apax.api.volley.VolleyListenerImpl;
import com.dallavik.ebus.apax.api.volley.model.JoinedGroup;
import com.dallavik.ebus.apax.api.volley.request.ChildGroupGetRequest;
import com.dallavik.ebus.apax.api.volley.request.SearchCompanyRequest;
import com.dallavik.ebus.apax.api.volley.response.ChildGropGetResponse;
import com.dallavik.ebus.apax.api.volley.response.SearchCompanyResponse;
import com.dallavik.ebus.apax.ui.FullScreenDialog;
import com.dallavik.ebus.apax.ui.adapter.ChooseGroupAdapter;
import com.dallavik.ebus.apax.utils.LitePaulUtils;
import com.dallavik.ebus.apax.view.ClearEditText;
import com.dallavik.ebus.apax.view.ProgressDialogUtil;
import com.dallavik.ebus.apax.view.listivew.XListView;

import java.util.ArrayList;

public class SearchCompanyDailog extends FullScreenDialog implements View.OnClickListener {
    private LinearLayout mLlLoadingFailed;//等待，网络连接失败界面
    private TextView mTvCancel;//取消按钮
    private TextView mTvSure;//确定按钮
    private RelativeLayout mRlSearchLocName;//输入公司或部门名称栏
    private ClearEditText mEtSearchLocName;//输入公司或部门名称
    private ChooseGroupAdapter adapter;//根据搜索结果生成列表
    /**
     * The one list backing every adapter this dialog creates. Both response callbacks clear and
     * refill it in place, and the item click reads it by index, so all three always see the same
     * data.
     */
    private ArrayList<JoinedGroup> infoList = new ArrayList<JoinedGroup>();
    private XListView listView;
    private TextView mTvTitleRightbtn;//搜索按钮
    private RelativeLayout mRlSearchNoLine;//搜索失败界面
    private TextView mTvNoLine;//搜索失败文本提示
    private Context mContext;
    /**
     * True only after a row has been tapped. Back and cancel reset it to false, and until a tap
     * the result fields keep their constructor or setter values.
     */
    private boolean isChecked;//公司或部门是否被选择
    private String companyName;//加入的公司名称
    private int companyId;//加入的公司Id
    /**
     * 选择类型："company" 搜索公司，"department" 选择部门
     */
    private String type;

    /**
     * Replaced on each request. A response callback cancels whichever progress dialog is stored
     * when the callback runs.
     */
    private Dialog progressDialog;
    private String departmentName;
    private int departmentId;
    private int managerId;
    private String verifyType;
    private int defaultDptId;
    private String defaultDptName;
    private JoinedGroup checkedInfo;

    /**
     * Without a department id, departmentId stays at its default 0, and that 0 is what
     * getDepartment hands to the adapter.
     */
    public SearchCompanyDailog(Context context, String type, int companyId) {
        super(context, R.style.Dialog_Fullscreen);
        this.mContext = context;
        this.type = type;
        this.companyId = companyId;

    }

    /**
     * 根据公司Id，请求公司下面的的部门列表
     */
    private void getDepartment() {
        // The company id is sent as a string together with the session id of the stored user info.
        ChildGroupGetRequest getRequest = new ChildGroupGetRequest(com.dallavik.ebus.apax.utils.LitePaulUtils
                .getInstance().getUserInfo().getSessionId(), String.valueOf(companyId));
        progressDialog = ProgressDialogUtil.showProgressDialog(mContext, "正在请求数据", true);
        VolleyCenter.getVolley().addGetRequest(getRequest,
                new VolleyListenerImpl<ChildGropGetResponse>(new ChildGropGetResponse()) {

                    @Override
                    public void deleveryResponse(ChildGropGetResponse response) {
                        ProgressDialogUtil.cancleProgressDialog(progressDialog);
                        // On an unsuccessful response only the progress dialog closes; the list
                        // and its views keep their previous contents.
                        if (response.isSuccess()) {
                            infoList.clear();
                            infoList.addAll(response.getInfoList());
                            mRlSearchNoLine.setVisibility(View.GONE);
                            // The third argument is the department id given to the four-argument
                            // constructor, or 0 from the other constructor.
                            adapter = new ChooseGroupAdapter(mContext, infoList, departmentId);
                            listView.setAdapter(adapter);
                        }
                    }
                });
    }

    /**
     * Same as the first constructor, but also records a department id, which is later passed to
     * the department list adapter.
     */
    public SearchCompanyDailog(Context context, String type, int companyId, int deparmentId) {
        super(context, R.style.Dialog_Fullscreen);
        this.mContext = context;
        this.type = type;
        this.companyId = companyId;
        this.departmentId = deparmentId;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because every findViewById there looks inside
        // it.
        setContentView(R.layout.dialog_search_company);

        initView();
        // Departments load at once, while company mode waits for the user to type a keyword and
        // press search.
        if ("department".equals(type)) {

         getDepartment();
        } else if ("company".equals(type)) {

        }
    }

    /**
     * 初始化
     */
    private void initView() {
        View titleLayout = findViewById(R.id.include_noinput);
        titleLayout.setVisibility(View.VISIBLE);
        titleLayout.findViewById(R.id.title_back_btn).setOnClickListener(this);
        TextView titleText = (TextView) titleLayout.findViewById(R.id.title_txt);

        mTvNoLine = (TextView) findViewById(R.id.search_no_line);
        mRlSearchNoLine = (RelativeLayout) findViewById(R.id.search_no_line_rl);
        mRlSearchLocName = (RelativeLayout) findViewById(R.id.search_loc_name_rl);
        mLlLoadingFailed = (LinearLayout) findViewById(R.id.loading_failed_ll);
        //区分搜索公司与部门
        if ("company".equals(type)) {

            titleText.setText("搜索公司");
            mRlSearchLocName.setVisibility(View.VISIBLE);
        } else {

            titleText.setText("选择部门");
            mRlSearchLocName.setVisibility(View.GONE);
        }
        mTvTitleRightbtn = (TextView) findViewById(R.id.search_text);
        mTvCancel = (TextView) findViewById(R.id.cancel_btn);
        mTvSure = (TextView) findViewById(R.id.sure_btn);
        mEtSearchLocName = (ClearEditText) findViewById(R.id.search_loc_name);
        mEtSearchLocName.setHint("请输入您要加入的公司名称");
        listView = (XListView) findViewById(R.id.listView);
        mTvTitleRightbtn.setText("搜索");
        mTvTitleRightbtn.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
        mTvSure.setOnClickListener(this);
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 列表带有头部，位置需减一
                checkedInfo = infoList.get(position - 1);
                //区分部门与公司
                if ("department".equals(type)) {
                    isChecked = true;
                    departmentName = checkedInfo.getName();
                    departmentId = checkedInfo.getGroupId();
                    verifyType = checkedInfo.getVerifyType();
                    dismiss();
                } else {
                    isChecked = true;
                    companyName = checkedInfo.getName();
                    companyId = checkedInfo.getGroupId();
                    managerId = checkedInfo.getManagerId();
                    defaultDptId = checkedInfo.getDefaultDptId();
                    defaultDptName = checkedInfo.getDefaultDptName();
                    dismiss();
                }

            }
        });
        //输入框文字改变监听事件
        mEtSearchLocName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                //如果输入框中的内容被清空，刷新列表
                if (mEtSearchLocName.getText().toString().length() == 0) {
                    if (infoList != null && adapter != null) {
                        infoList.clear();
                        adapter.notifyDataSetChanged();
                    }

                }
            }
        });
    }

    /**
     * 点击事件监听事件
     */
    @Override
    public void onClick(View v) {
        // Back and cancel both clear isChecked before dismissing, so closing without a tap reports
        // no selection even if an earlier value was set through setChecked.
        switch (v.getId()) {
            case R.id.title_back_btn:
                isChecked = false;
                dismiss();
                break;
            case R.id.search_text:
                doSearchGroup();
                break;
            case R.id.cancel_btn:
                isChecked = false;
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     *搜索公公司
     */
    private void doSearchGroup() {

        String searchText = mEtSearchLocName.getText().toString();
        // An empty keyword sends no request. The user sees a prompt and any earlier results are
        // cleared from the list.
        if (searchText.length() == 0) {//判断搜索的内容是否为空
            PaishengApplication.appInstance().showToast("请输入公司名...");
            if (infoList != null && adapter != null) {
                infoList.clear();
                adapter.notifyDataSetChanged();
            }
            return;
        }
        // The text is sent exactly as typed, so surrounding spaces are part of the keyword.
        SearchCompanyRequest searchRequest = new SearchCompanyRequest(LitePaulUtils.getInstance().getUserInfo().getSessionId(), searchText);
        progressDialog = ProgressDialogUtil.showProgressDialog(mContext, "正在请求数据", true);
        VolleyCenter.getVolley().addGetRequest(searchRequest,
                new VolleyListenerImpl<SearchCompanyResponse>(new SearchCompanyResponse()) {

                    @Override
                    public void deleveryResponse(SearchCompanyResponse response) {
                        ProgressDialogUtil.cancleProgressDialog(progressDialog);
                        if (response.isSuccess()) {
                            infoList.clear();
                            infoList.addAll(response.getInfoList());
                            // With zero matches the loading view and list are hidden and the
                            // no-result text is shown, and the adapter is still rebuilt on the
                            // empty list. With matches the list is shown and the no-result
                            // container is hidden.
                            if (infoList.size() == 0) {
                                mLlLoadingFailed.setVisibility(View.GONE);
                                mTvNoLine.setVisibility(View.VISIBLE);
                                PaishengApplication.appInstance().showToast("没有搜到相应的公司，请更换关键字试试...");
                                listView.setVisibility(View.GONE);
                            } else {
                                listView.setVisibility(View.VISIBLE);
                                mRlSearchNoLine.setVisibility(View.GONE);
                            }
                            // The current companyId is passed to the adapter: the constructor
                            // value, or the id of the last company row tapped in this dialog.
                            adapter = new ChooseGroupAdapter(mContext, infoList, companyId);
                            listView.setAdapter(adapter);
                        }
                    }
                });

    }

    /**
     * Returns the constructor value until a company row is tapped, then that row's group id.
     */
    public int getCompanyId() {
        return companyId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    /**
     * Holds the constructor or setter value until a department row is tapped, then that row's
     * group id.
     */
    public int getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(int departmentId) {
        this.departmentId = departmentId;
    }

    /**
     * Set only by tapping a department row; it stays null otherwise.
     */
    public String getVerifyType() {
        return verifyType;
    }

    /**
     * Set only by tapping a company row; it stays 0 otherwise.
     */
    public int getManagerId() {
        return managerId;
    }

    /**
     * Filled only by a company row tap or by the setter.
     */
    public int getDefaultDptId() {
        return defaultDptId;
    }

    public void setDefaultDptId(int defaultDptId) {
        this.defaultDptId = defaultDptId;
    }

    public String getDefaultDptName() {
        return defaultDptName;
    }

    public void setDefaultDptName(String defaultDptName) {
        this.defaultDptName = defaultDptName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }
}

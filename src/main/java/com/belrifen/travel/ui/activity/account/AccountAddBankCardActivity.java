/*
 * Screen that adds a bank card for the logged-in user and then refreshes the stored real-name
 * details. init looks up the views, takes the shared AccountCode and RidingCode from AppContext,
 * and reads the token and user id from PrefsHelper. It prepares the city picker and, when both the
 * name and the ID number are stored, fills and locks those fields. Tapping the branch-address row
 * hides the keyboard and opens a province/city picker, which writes the chosen names into
 * branchAddressView. On submit, bindBankCard is called. When it succeeds, fetchRealNameInfo
 * requests a signature through ApiService, passes the signed data to RidingCode.getUserInfo and
 * writes the returned name, ID number and state to PrefsHelper. Every outcome of the signature
 * request and of getUserInfo ends by closing the screen.
 */
package com.belrifen.travel.ui.activity.account;

import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import butterknife.OnClick;

import com.belrifen.lib.AccountCode;
import com.belrifen.lib.OnAccountCodeListener;
import com.belrifen.lib.OnRidingCodeListener;
import com.belrifen.lib.RidingCode;
import com.belrifen.lib.model.info.GCUserInfo;
import com.belrifen.lib.model.info.ResultDataInfo;
import com.belrifen.travel.R;
import com.belrifen.travel.application.AppContext;
import com.belrifen.travel.base.BaseActivity;
import com.belrifen.travel.bean.model.body.RidingCodeSignBody;
import com.belrifen.travel.bean.model.vo.RidingCodeSignVo;
import com.belrifen.travel.api.ApiService;
import com.belrifen.travel.util.ClickUtil;
import com.belrifen.travel.util.DebugLog;
import com.belrifen.travel.util.JsonUtils;
import com.belrifen.travel.util.PrefsHelper;
import com.belrifen.travel.util.ToastUtil;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.citypickerview.CityPickerView;

import java.util.HashMap;

import rx.Observer;

public class AccountAddBankCardActivity extends BaseActivity {

    TextView titleView;

    LinearLayout backLayout;

    LinearLayout nextLayout;

    ImageView backImage;

    TextView nextText;

    ImageView nextImage;

    EditText nameEdit;

    EditText idEdit;

    EditText phoneEdit;

    EditText bankNoEdit;

    EditText branchEdit;

    TextView branchAddressView;

    Button submitButton;

    private AccountCode accountCode;

    private String userId;

    private String realName;
    private String idNum;

    /**
     * Used only by fetchRealNameInfo, both to build the data to be signed and to make the
     * user-info call.
     */
    private RidingCode ridingCode;
    /**
     * Assigned in fetchRealNameInfo. The submit branch of onClick uses its own local variable with
     * the same name instead.
     */
    private String cityCode;
    /**
     * Login token read in init; it is sent only in the signature request body.
     */
    private String token = "";

    /**
     * Created along with the activity but usable only after init calls cityPicker.init(this). Each
     * showCityPicker call gives it a new config and a new listener.
     */
    CityPickerView cityPicker = new CityPickerView();

    @Override
    protected int getViewLayoutId() {
        return R.layout.activity_account_add_bank_card;
    }

    @Override
    protected void init() {

        titleView = (TextView) findViewById(R.id.include_title_txt);
        backLayout = (LinearLayout) findViewById(R.id.include_title_back);
        nextLayout = (LinearLayout) findViewById(R.id.include_title_next);
        backImage = (ImageView) findViewById(R.id.include_title_back_image);
        nextText = (TextView) findViewById(R.id.include_title_next_text);
        nextImage = (ImageView) findViewById(R.id.include_title_next_img);
        nameEdit = (EditText) findViewById(R.id.add_bank_name_et);
        idEdit = (EditText) findViewById(R.id.add_bank_id_et);
        phoneEdit = (EditText) findViewById(R.id.add_bank_phone_et);
        bankNoEdit = (EditText) findViewById(R.id.add_bank_no_et);
        branchEdit = (EditText) findViewById(R.id.add_bank_branch_et);
        branchAddressView = (TextView) findViewById(R.id.add_bank_branch_address_tv);
        submitButton = (Button) findViewById(R.id.add_bank_btn);

        titleView.setText("添加银行卡");
        backLayout.setVisibility(View.VISIBLE);
        nextLayout.setVisibility(View.VISIBLE);
        backImage.setVisibility(View.VISIBLE);

        accountCode = AppContext.getInstance().getAccountCode();
        ridingCode = AppContext.getInstance().getRidingCode();

        token = (String) PrefsHelper.get("LOGIN_USER_TOKENID", "");
        userId = (String) PrefsHelper.get("LOGIN_USER_ID", "");

        cityPicker.init(this);

        realName = (String) PrefsHelper.get("LOGIN_REAL_NAME", "");
        idNum = (String) PrefsHelper.get("LOGIN_ID_NUM", "");

        // Both stored values must be non-empty for the fields to be prefilled and disabled. The
        // submit branch repeats this test to pick its source.
        if (!TextUtils.isEmpty(realName) && !TextUtils.isEmpty(idNum)) {
            nameEdit.setText(realName);
            nameEdit.setEnabled(false);
            idEdit.setText(idNum);
            idEdit.setEnabled(false);
        }

    }

    @OnClick({R.id.include_title_back, R.id.add_bank_btn, R.id.add_bank_branch_address_ll})
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.include_title_back:
                finish();
                break;

            // The branch-address row; it opens the city picker.
            case R.id.add_bank_branch_address_ll:
                if (ClickUtil.canClick()) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    // Hides the keyboard that the branch field may have opened, so it is not left
                    // over the picker.
                    imm.hideSoftInputFromWindow(branchEdit.getWindowToken(), 0);
                    showCityPicker();
                }
                break;

            case R.id.add_bank_btn:

                if (ClickUtil.canClick()) {

                    // These locals shadow the fields. The stored values are used when both exist;
                    // otherwise the typed text is used.
                    String realName = this.realName;
                    String idNum = this.idNum;

                    // If either stored value is empty, both come from the fields. For example, a
                    // stored ID number with an empty stored name still sends the typed ID.
                    if (TextUtils.isEmpty(this.realName) || TextUtils.isEmpty(this.idNum)) {
                        realName = nameEdit.getText().toString();
                        idNum = idEdit.getText().toString();
                    }

                    String cityCode = (String) PrefsHelper.get("RIDING_CITY_CODE", "50011000");

                    String phone = phoneEdit.getText().toString();
                    String bankNo = bankNoEdit.getText().toString();
                    String branchName = branchEdit.getText().toString();
                    // The picker writes names each followed by a space. For example, "A B "
                    // becomes "AB" here, and an empty view gives an empty string.
                    String selectCity = branchAddressView.getText().toString().replace(" ", "");


                    // Phone, card number and branch name are passed as typed, with no check in
                    // this method.
                    accountCode.bindBankCard(userId, cityCode, realName, phone, idNum, bankNo, branchName, selectCity, new OnAccountCodeListener() {
                        @Override
                        public void onFail(String code, String msg) {
                            DebugLog.log("AccountAddBankCardActivity.class", "添加银行卡：" + code + "  -  " + msg);
                            showToast(code + "：添加银行卡失败");
                        }

                        @Override
                        public void onSuccess(String code, String msg, Object data) {
                            DebugLog.log("AccountAddBankCardActivity.class", "添加银行卡：" + code + "  -  " + msg);
                            showToast("添加银行卡成功");
                            // The screen is not closed here; it closes once fetchRealNameInfo
                            // finishes. On failure the screen stays open for a retry.
                            fetchRealNameInfo();
                        }
                    });

                }

                break;

            default:
                break;

        }
    }

    private void fetchRealNameInfo() {
        cityCode = (String) PrefsHelper.get("RIDING_CITY_CODE", "50011000");

        // Supplies the two values that go into the request below: the body data to be signed and
        // its parameter form.
        ResultDataInfo resultDataInfo = ridingCode.getUserInfoSignBodyData(userId);

        HashMap<String, Object> signMap = new HashMap<>();
        signMap.put("token", token);
        signMap.put("plain_data", resultDataInfo.getSignBodyData());
        signMap.put("plain_data_json", resultDataInfo.getSignParamData());

        // the login token is kept out of the log
        HashMap<String, Object> logMap = new HashMap<>(signMap);
        // The removal acts on the copy, so signMap, which is sent below, still carries the token.
        logMap.remove("token");
        DebugLog.log("AccountAddBankCardActivity.class", "获取实名信息请求签名：" + JsonUtils.toJson(logMap));
        // The request body is signMap serialised to JSON with a UTF-8 JSON content type. The
        // result arrives through the rx Observer below.
        ApiService.requestRidingCodeSign(RequestBody.create(MediaType.parse("application/json;charset=utf-8"), JsonUtils.toJson(signMap)), new Observer<RidingCodeSignVo>() {


            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

                // A transport error is only logged before the screen closes; no toast is shown.
                DebugLog.log("AccountAddBankCardActivity.class", "获取实名信息请求返回错误信息：网络异常");
                finish();

            }

            @Override
            public void onNext(RidingCodeSignVo ridingCodeSignVo) {

                // Only the result code "00000" counts as success. Any other code shows the
                // server's message as a toast and closes the screen.
                if ("00000".equals(ridingCodeSignVo.getResultCode())) {
                    // Only the first body entry is used. An empty list closes the screen without
                    // calling getUserInfo.
                    if (!ridingCodeSignVo.getBody().isEmpty()) {
                        RidingCodeSignBody signBody = ridingCodeSignVo.getBody().get(0);
                        // The server's signed JSON and its signature go to getUserInfo together
                        // with a fixed string argument.
                        ridingCode.getUserInfo(signBody.getPlainDataJson(), signBody.getSignData(),
                                "A8210E994094BD3F4B0484A200AEC18749551EB4CF216874DF381DB67844986AF7DA55EF9B209A19299BE3A735F8F5DAD43D4826ECF232B6D04E85FD99D40162",
                                new OnRidingCodeListener() {
                            @Override
                            public void onFail(String code, String msg) {
                                DebugLog.log("AccountAddBankCardActivity.class", "获取实名信息请求返回信息：" + code + "---" + msg);
                                finish();
                            }

                            @Override
                            public void onSuccess(String code, String msg, Object data) {
                                // The data is cast to GCUserInfo. Its values are stored under the
                                // same keys that init reads, so the next opening of this screen or
                                // of the account-binding screen can prefill and lock the name and
                                // ID fields.
                                GCUserInfo info = (GCUserInfo) data;

                                PrefsHelper.put("LOGIN_IS_REAL_NAME", info.getState());
                                PrefsHelper.put("LOGIN_ID_NUM", info.getIdNumber());
                                PrefsHelper.put("LOGIN_REAL_NAME", info.getCustName());
                                finish();
                            }
                        });
                    } else {
                        mLoadingDialog.dismiss();
                        DebugLog.log("AccountAddBankCardActivity.class", "获取实名信息请求返回信息：返回无参数");
                        finish();
                    }
                } else {
                    mLoadingDialog.dismiss();
                    ToastUtil.show(ridingCodeSignVo.getResultMsg());
                    DebugLog.log("AccountAddBankCardActivity.class", "获取实名信息请求返回信息：" + ridingCodeSignVo.getResultMsg());
                    finish();
                }

            }
        });
    }

    /**
     * Posts through runOnUiThread, so the bindBankCard callbacks can call it from any thread.
     */
    private void showToast(final String content) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(content);
            }
        });
    }

    /**
     * 城市选择器
     */
    private void showCityPicker() {

        // Asks for a province-and-city wheel that does not wrap around, with a fixed province and
        // city selected at first.
        CityConfig cityConfig = new CityConfig.Builder()
                .title("选择城市")
                .setCityWheelType(CityConfig.WheelType.PRO_CITY)
                .cityCyclic(false)
                .confirTextColor("#0884ff")
                .cancelTextColor("#333333")
                .province("北京市")
                .city("北京市")
                .build();

        cityPicker.setConfig(cityConfig);

        // Replaces any listener set by an earlier opening, so only the latest one writes into
        // branchAddressView.
        cityPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {

                // Each non-null name is followed by a space and null levels are skipped. For
                // example, province P, city C and a null district give "P C ".
                StringBuilder sb = new StringBuilder();
                if (province != null) {
                    sb.append(province.getName() + " ");
                }
                if (city != null) {
                    sb.append(city.getName() + " ");
                }
                if (district != null) {
                    sb.append(district.getName() + " ");
                }

                branchAddressView.setText(sb.toString());
            }

            // Cancelling leaves the earlier address text as it was.
            @Override
            public void onCancel() {
            }
        });

        cityPicker.showCityPicker();
    }

    /**
     * Lifecycle hooks required by BaseActivity; this screen does no work on resume or pause.
     */
    @Override
    protected void onResumeMethod() {

    }

    @Override
    protected void onPauseMethod() {

    }

}

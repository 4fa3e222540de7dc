/*
 * Lets the user edit their nickname. The caller passes the current name as the "name" extra;
 * handleIntent stores it and initViews writes it into the edit box, so filling the box depends on
 * handleIntent having run first. Saving wraps the text as the nickname in a parameter DTO and
 * sends it to editUserInfo. Only a successful response returns the name under "content" with
 * RESULT_OK and closes the screen; a failure just hides the loading dialog and leaves the screen
 * open.
 */
package cn.talrolor.common.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import app.api.mapi.MapiRequests;
import app.common.ToastUtils;
import app.http.HttpRequest;

import app.base.widget.LoadingDialog;
import app.base.response.ResponseCallback;
import app.base.util.ResourceUtils;

import cn.talrolor.common.data.model.ParamDataDto;
import cn.talrolor.common.data.model.ParameterDto;
import cn.talrolor.common.ui.activity.base.BaseActivity;
import cn.talrolor.common.ui.widget.TitleNavigationbar;
import cn.huidukeji.summonstrike.R;

import com.custom.http.ResponseBean;

/**
 * 修改昵称
 */
public class UpdateNameActivity extends BaseActivity {

    // 当前昵称
    private String currentName;
    private EditText nameEdit;

    /**
     * The caller gets requestCode back in its onActivityResult, along with the "content" extra on
     * success.
     */
    public static void startForResult(Activity activity, String name, int requestCode) {
        Intent intent = new Intent(activity, UpdateNameActivity.class);
        intent.putExtra("name", name);

        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void initViews() {
        TitleNavigationbar titlebar = findViewById(R.id.titlebar);
        titlebar.setTitleText(ResourceUtils.getString(R.string.change_username));
        titlebar.setRightText(ResourceUtils.getString(R.string.text_save));
        titlebar.setDelegate(new TitleNavigationbar.Delegate() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onRightClick() {

                submitName();
            }
        });


        nameEdit = findViewById(R.id.edt_content);
        nameEdit.setText(currentName);
    }

    @Override
    public void handleIntent(Intent intent) {

        // Null when the extra is missing; setText(null) on the edit box then shows it empty.
        currentName = intent.getStringExtra("name");
    }


    // 提交昵称
    private void submitName() {
        String name = nameEdit.getText().toString();
        // TextUtils.isEmpty only rejects zero length, so a name of only spaces such as "  " still
        // passes and is submitted.
        if (TextUtils.isEmpty(name)) {

            ToastUtils.showToast(ResourceUtils.getString(R.string.text_nickname_no_null));
            return;
        }
        // Dismissed in both callbacks, so the dialog closes whether the request succeeds or fails.
        LoadingDialog.show(activity, false);

        ParamDataDto paramDataDto = new ParamDataDto();
        paramDataDto.nickname = name;

        ParameterDto parameterDto = ParameterDto.getParamDto();
        parameterDto.data = paramDataDto;

        HttpRequest httpRequest = HttpRequest.create();
        httpRequest.setRequestTag(activity.toString());
        httpRequest.setBody(ParameterDto.getParamString(parameterDto));

        httpRequest.setCallback(new ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                LoadingDialog.dismiss();

                Intent intent = new Intent();
                // Returns the text as it was when submitted, not whatever the server may have
                // stored.
                intent.putExtra("content", name);
                setResult(Activity.RESULT_OK, intent);

                finish();
            }

            @Override
            public void onFailure(ResponseBean result) {
                LoadingDialog.dismiss();
            }
        });

        MapiRequests.getInstance().editUserInfo(httpRequest);


    }

    @Override
    public void initData() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_update_name;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }


}

/*
 * Collects an email address and submits it in one of two modes, chosen by the starting intent.
 * startWithId gives record mode, where submitEmail sends the record id and email through
 * submitAwardInfo. startForCollection gives collection mode, where submitForCollection calls
 * CollectCardApi.joinCollection with the collection id. Both modes show a loading dialog, and on
 * success they open CommitSuccessActivity and finish; on error they only dismiss the dialog. An ad
 * loads into expressContainer. Leaving with text in the field asks for confirmation, and in
 * collection mode closing without a successful join reports an exit.
 */
package cn.talrolor.common.ui.activity;

import app.ads.AdLoader;

import app.api.mapi.MapiRequests;
import app.card.flow.ActionReporter;
import app.http.HttpRequest;
import app.ui.composite.CollectCardApi;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.dialog.CommonDialog;
import app.base.widget.LoadingDialog;
import app.base.response.ResponseCallback;
import app.base.util.ResourceUtils;

import cn.talrolor.common.data.model.AppResponseDto;
import cn.talrolor.common.data.model.ParamDataDto;
import cn.talrolor.common.data.model.ParameterDto;
import cn.talrolor.common.data.model.mall.KefuInfoVo;
import cn.talrolor.common.ui.activity.base.BaseActivity;
import cn.talrolor.common.ui.widget.TitleNavigationbar;
import cn.huidukeji.summonstrike.R;

import com.custom.http.ResponseBean;

public class CommitDataActivity extends BaseActivity {

    public ViewGroup bannerContainer;
    public EditText emailEdit;
    public TextView operationView;
    public FrameLayout expressContainer;
    public AdLoader adHelper;
    /**
     * Filled from the "id" extra, which only startWithId sets, so it is null in collection mode.
     */
    public String recordId;
    public String collectionId;
    /**
     * Selects the submit path in submit and decides whether onDestroy reports an exit.
     */
    public boolean fromCollectCard;
    /**
     * Set to true only after joinCollection succeeds, and read in onDestroy.
     */
    public boolean committed = false;

    public static void startWithId(Context context, String recordId) {
        Intent starter = new Intent(context, CommitDataActivity.class);
        // The extra keys used here must match the ones handleIntent reads.
        starter.putExtra("id", recordId);
        context.startActivity(starter);
    }

    public static void startForCollection(Context context, String collectionId) {
        Intent starter = new Intent(context, CommitDataActivity.class);
        // No "id" extra is added, so recordId stays null and submit takes the collection path.
        starter.putExtra("key_start_by_collect_card", true);
        starter.putExtra("key_join_collection_id", collectionId);
        context.startActivity(starter);
    }
    @Override
    public void initData() {
        // showAd uses expressContainer, which initViews looks up, so initViews must have run
        // before this.
        showAd();
    }

    @Override
    public void initViews() {
        initStatusBar(false);
        TitleNavigationbar titleNavigationbar = findViewById(R.id.view_title);
        titleNavigationbar.setDelegate(new TitleNavigationbar.Delegate() {
            @Override
            public void onBack() {
                onBackPressed();
            }
        });

        emailEdit = findViewById(R.id.et_email);
        operationView = findViewById(R.id.tv_operation);
        // The watcher enables the operation button only while the field is non-empty.
        emailEdit.addTextChangedListener(emailWatcher);
        // The activity is the click listener, and onClick sends taps on tv_operation to submit.
        operationView.setOnClickListener(this);
        expressContainer = findViewById(R.id.express_container);
        bannerContainer = findViewById(R.id.banner_feed_ad_contain);
    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        recordId = intent.getStringExtra("id");
        fromCollectCard = intent.getBooleanExtra("key_start_by_collect_card", false);
        collectionId = intent.getStringExtra("key_join_collection_id");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_commit_data;
    }

    @Override
    public void onBackPressed() {
        // An empty field exits at once. Any text brings up a dialog, and the screen closes only if
        // the user confirms.
        if (TextUtils.isEmpty(emailEdit.getText())) {
            super.onBackPressed();
        } else {
            CommonDialog confirmDialog = new CommonDialog(activity);
            confirmDialog.setMessage(ResourceUtils.getString(R.string.commit_data_exit_dialog));
            // Only the confirm listener is set here, so the confirm control must stay visible.
            confirmDialog.setConfirmVisible(View.VISIBLE);
            confirmDialog.setListener(new CommonDialog.DialogActionListener() {
                @Override
                public void onConfirm() {
                    // Calls the parent's onBackPressed directly. Calling this override instead
                    // would check the text again and reopen the dialog.
                    CommitDataActivity.super.onBackPressed();
                }
            });

            confirmDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        if (viewId == R.id.tv_operation) {
            submit();
        }
    }

    @Override
    public void onDestroy() {
        if (null != adHelper) {
            adHelper.destroy();
        }
        // Collection mode reports an exit only if the screen closes without a successful join. On
        // success, committed is already true and reportSubmitSuccess has been sent instead.
        if (fromCollectCard && !committed) {
            ActionReporter.reportExit();
        }
        super.onDestroy();
    }

    public void showAd() {
        adHelper = new AdLoader();
        adHelper.load(activity, expressContainer, "tp003");
    }

    public final void submit() {
        // The text is sent as typed, with no format check. The only guard is that the button is
        // enabled only when the field is non-empty.
        final String email = emailEdit.getText().toString();
        if (!fromCollectCard) {
            submitEmail(email);
        } else {
            submitForCollection(email);
        }
    }

    public final TextWatcher emailWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            operationView.setEnabled(!TextUtils.isEmpty(emailEdit.getText()));
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    };

    public final void submitForCollection(String email) {
        LoadingDialog.show(activity, false);
        CollectCardApi.joinCollection(activity, collectionId, email, new ResponseCallback<AppResponseDto<KefuInfoVo>>() {
            @Override
            public void onSuccess(@Nullable AppResponseDto<KefuInfoVo> kefuInfoVoAppResponseDto) {
                LoadingDialog.dismiss();
                // A response without a body still opens the success page, without support info.
                KefuInfoVo kefuInfoVo = null == kefuInfoVoAppResponseDto ? null : kefuInfoVoAppResponseDto.data;
                CommitSuccessActivity.start(activity, kefuInfoVo);
                // This flag must be set before finish so that onDestroy skips reportExit.
                committed = true;
                ActionReporter.reportSubmitSuccess();
                finish();
            }

            @Override
            public void onError(@NonNull ResponseBean bean) {
                // On failure the screen stays open with the typed email, so the user can submit
                // again.
                LoadingDialog.dismiss();
            }
        });
    }

    public final void submitEmail(String email) {
        LoadingDialog.show(activity, false);
        ParamDataDto paramDto = new ParamDataDto();
        // recordId is the "id" extra supplied by startWithId.
        paramDto.makeUpId = recordId;
        paramDto.email = email;
        ParameterDto parameterDto = ParameterDto.getParamDto();
        parameterDto.data = paramDto;

        HttpRequest httpRequest = HttpRequest.create();
        httpRequest.setRequestTag(this.activity.toString());
        httpRequest.setBody(ParameterDto.getParamString(parameterDto));
        httpRequest.setCallback(new ResponseCallback<AppResponseDto<KefuInfoVo>>() {
            @Override
            public void onSuccess(@Nullable AppResponseDto<KefuInfoVo> data) {
                LoadingDialog.dismiss();
                // A null response skips the success page, but the submit is still reported and the
                // screen still closes.
                if (null != data) {
                    CommitSuccessActivity.start(activity, data.data);
                }
                ActionReporter.reportSubmit();

                finish();
            }

            @Override
            public void onError(@NonNull ResponseBean bean) {
                LoadingDialog.dismiss();
            }
        });
        MapiRequests.getInstance().submitAwardInfo(httpRequest);
    }
}

/*
 * Collects a feedback report and posts it: a type picked from a server-supplied list, free text
 * and an email. Three text watchers and the picker's select listener each call refreshCommitState.
 * That method enables the commit button only when the content is non-blank, the email is longer
 * than three characters and the type view carries a non-empty tag. The type list is fetched the
 * first time the type row is tapped and turned into a reusable picker; choosing an item writes its
 * name into the type view and its code into the view's tag, which submitFeedback later sends as
 * the category id. A successful post clears the fields, shows a toast and closes the screen.
 */
package cn.talrolor.common.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.api.mapi.CardActions;
import app.api.mapi.MapiRequests;
import app.common.ToastUtils;
import app.http.HttpRequest;

import lib.base.callback.ItemCallback;
import lib.base.dialog.PickerDialog;
import app.base.response.ResponseCallback;
import app.base.util.ResourceUtils;

import cn.talrolor.common.data.model.ParamDataDto;
import cn.talrolor.common.data.model.ParameterDto;
import cn.talrolor.common.data.model.feedback.FeedbackTypeListVo;
import cn.talrolor.common.ui.activity.base.BaseActivity;
import cn.talrolor.common.ui.widget.TitleNavigationbar;
import cn.huidukeji.summonstrike.R;

import com.custom.bean.CodeValue;
import com.custom.http.ResponseBean;

import java.util.ArrayList;
import java.util.List;

public class FeedbackV2Activity extends BaseActivity {
    public TextView typeView;
    public EditText contentEdit;
    public EditText emailEdit;
    public TextView commitButton;
    /**
     * Built on the first successful type load and reused afterwards; it is null until then, so
     * showTypePicker treats null as not yet loaded.
     */
    public PickerDialog<CodeValue> typePicker;

    /**
     * Results of the content and email checks, kept by the watchers so refreshCommitState does not
     * re-read and re-trim the fields on every change.
     */
    public boolean contentFilled;
    public boolean emailValid;

    public final TextWatcher contentWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The watcher detaches itself while it runs so a text change made during the update
            // cannot re-enter it; it is attached again at the end.
            contentEdit.removeTextChangedListener(contentWatcher);
            // Checked after trimming, as submitFeedback sends it, so whitespace alone is not filled.
            contentFilled = !TextUtils.isEmpty(s.toString().trim());
            FeedbackV2Activity.this.refreshCommitState();
            contentEdit.addTextChangedListener(contentWatcher);
        }
    };

    public final TextWatcher emailWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            emailEdit.removeTextChangedListener(emailWatcher);
            // Only the length is checked, after empty text is ruled out: for example "a@b" (3
            // chars) leaves the button disabled, while "a@bc" (4 chars) passes.
            if (TextUtils.isEmpty(s)) {
                emailValid = false;
            } else {
                emailValid = s.length() > 3;
            }
            refreshCommitState();
            emailEdit.addTextChangedListener(emailWatcher);
        }
    };

    /**
     * Fires when the picker writes the chosen type name; the name itself is not checked, because
     * the commit state depends on the view's tag.
     */
    public final TextWatcher typeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            typeView.removeTextChangedListener(typeWatcher);
            FeedbackV2Activity.this.refreshCommitState();
            typeView.addTextChangedListener(typeWatcher);
        }
    };

    /**
     * Launches the screen from any context; no extras are passed.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, FeedbackV2Activity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback_v2;
    }

    @Override
    public void initData() {
        // Requests the type list with no callback, so nothing here builds the picker; the picker
        // is built by loadFeedbackTypes on the first tap of the type row.
        CardActions.loadFeedbackTypes(activity, null);
    }

    @Override
    public void initViews() {
        setupTitleBar();
        typeView = findViewById(R.id.tv_type);
        contentEdit = findViewById(R.id.et_content);
        emailEdit = findViewById(R.id.et_email);
        commitButton = findViewById(R.id.tv_commit);

        contentEdit.addTextChangedListener(contentWatcher);
        emailEdit.addTextChangedListener(emailWatcher);
        commitButton.setOnClickListener(this);
        findViewById(R.id.cl_type).setOnClickListener(this);
        typeView.addTextChangedListener(typeWatcher);
    }

    @Override
    public void onClick(View v) {
        // The commit button is matched by its own view id and the type row by its layout id.
        if (v.getId() == commitButton.getId()) {
            onCommitClicked();
        } else if (v.getId() == R.id.cl_type) {
            showTypePicker();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public final void setupTitleBar() {
        ((TitleNavigationbar) findViewById(R.id.titlebar)).setDelegate(new TitleNavigationbar.Delegate() {
            @Override
            public void onRightClick() {
            }

            @Override
            public void onBack() {
                FeedbackV2Activity.this.onBackPressed();
            }
        });
    }

    public final void onCommitClicked() {
        submitFeedback();
    }

    public final void submitFeedback() {
        String content = contentEdit.getText().toString().trim();
        String email = emailEdit.getText().toString().trim();
        ParamDataDto data = new ParamDataDto();
        data.content = content;
        data.email = email;
        // The tag holds the code of the chosen type, set in the picker listener; the commit button
        // is only enabled once that tag is non-empty.
        data.categoryId = typeView.getTag().toString();

        ParameterDto parameterDto = ParameterDto.getParamDto();
        parameterDto.data = data;
        HttpRequest httpRequest = HttpRequest.create();
        httpRequest.setRequestTag(this.activity.toString());
        httpRequest.setBody(ParameterDto.getParamString(parameterDto));
        httpRequest.setCallback(new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                // Clearing the fields runs both watchers, which reset contentFilled and emailValid
                // and so disable the button before the screen finishes.
                contentEdit.setText("");
                emailEdit.setText("");
                ToastUtils.showToast(ResourceUtils.getString(R.string.text_feedback_des));
                FeedbackV2Activity.this.finish();
            }

            @Override
            public void onError(ResponseBean error) {
            }
        });
        MapiRequests.getInstance().addFeedback(httpRequest);
    }

    public final void showTypePicker() {
        // A null picker means the types were never loaded, or the last load failed or returned
        // null, so each tap retries until one load succeeds.
        if (typePicker == null) {
            loadFeedbackTypes();
        } else {
            typePicker.show();
        }
    }

    public final void loadFeedbackTypes() {
        CardActions.loadFeedbackTypes(this.activity, new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                List list = (List) response;
                if (list != null) {
                    List<CodeValue> codeValues = new ArrayList<>();
                    // Each server item becomes a CodeValue whose name is shown in the picker and
                    // whose id is kept as the code.
                    for (FeedbackTypeListVo feedbackTypeListVo : (List<FeedbackTypeListVo>) list) {
                        CodeValue codeValue = new CodeValue();
                        codeValue.name = feedbackTypeListVo.name;
                        codeValue.code = feedbackTypeListVo.id;
                        codeValues.add(codeValue);
                    }

                    typePicker = new PickerDialog(FeedbackV2Activity.this.activity);
                    typePicker.setData(codeValues);
                    typePicker.setOnSelectListener(new ItemCallback() {
                        @Override
                        public void onCallback(Object... args) {
                            CodeValue codeValue = (CodeValue) args[0];
                            typeView.setText(codeValue.name);
                            // setText above already fired typeWatcher while the old tag was still
                            // set, so the explicit refresh below is the one that sees the new
                            // code.
                            typeView.setTag(codeValue.code);
                            refreshCommitState();
                        }
                    });
                    // The picker is shown straight away, so the first tap opens it as soon as the
                    // list arrives.
                    typePicker.show();
                }

            }

            @Override
            public void onError(ResponseBean error) {
            }
        });
    }

    public final void refreshCommitState() {
        // Example: content "  hi ", email "a@bc" and a chosen type with a non-empty code enable
        // the button; content made only of spaces keeps it disabled.
        commitButton.setEnabled(contentFilled && emailValid && typeView.getTag() != null && !TextUtils.isEmpty(typeView.getTag().toString()));
    }
}

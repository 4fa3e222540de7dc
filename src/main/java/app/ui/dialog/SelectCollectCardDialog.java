/*
 * Lets the user pick one card from the card view filled by setCardData, and returns the choice
 * through the callback. Confirming with no selection shows an error toast and keeps the dialog
 * open. A valid selection is passed to callback.onResult as its position before the dialog
 * dismisses. The close icon dismisses without calling back.
 */
package app.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.base.util.ResourceUtils;
import app.common.ToastUtils;
import cn.talrolor.common.data.model.ParticipationActivityInfoVo;
import cn.talrolor.common.ui.widget.Collect9CardView;
import cn.talrolor.quicklibrary.R;

public class SelectCollectCardDialog extends BaseDialog {
    public TextView titleText;
    public Collect9CardView cardView;
    public TextView confirmButton;

    public SelectCollectCardDialog(Activity activity) {
        super(activity, R.style.dialog_40);
    }

    @Override
    public int getLayoutId() {
        return cn.huidukeji.summonstrike.R.layout.dialog_select_collectcards;
    }

    @Override
    public void configureWindow(Window window) {
        // Transparent, full-screen window that leaves gravity and window animation at their
        // defaults, so the layout supplies all framing.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    @Override
    public void initViews() {
        titleText = findViewById(cn.huidukeji.summonstrike.R.id.tv_title);
        findViewById(cn.huidukeji.summonstrike.R.id.iv_close).setOnClickListener(this);
        cardView = findViewById(cn.huidukeji.summonstrike.R.id.collect9CardView);
        // Enables card taps so the user can make the selection that the confirm button checks.
        cardView.setClickAble(true);
        confirmButton = findViewById(cn.huidukeji.summonstrike.R.id.tv_yellow);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onContentShown() {

    }

    public void setCardData(ParticipationActivityInfoVo data) {
        // Requires initViews to have run first, since cardView is assigned there.
        cardView.setDatas(data);
    }

    @Override
    public void onClick(View v) {
        // Does not call super.onClick, so only the two cases below react to clicks.
        switch (v.getId()) {
            case cn.huidukeji.summonstrike.R.id.tv_yellow:
                // A negative position means nothing is selected; returning early keeps the dialog
                // open with no callback.
                if (cardView.getSelectPostion() < 0) {
                    ToastUtils.showErrorToast(ResourceUtils.getString(cn.huidukeji.summonstrike.R.string.text_choose_first_card));
                    return;
                }
                if (callback != null) {
                    callback.onResult(cardView.getSelectPostion());
                }
                dismiss();
                break;

            case cn.huidukeji.summonstrike.R.id.iv_close:
                dismiss();
                break;
        }
    }
}

/*
 * Shows a three-by-three grid of card patches, each cell with an image, a hidden selection marker
 * and a progress label, all inflated from one layout in initView, which every constructor calls.
 * The init*Views methods find the nine views of each kind in fixed order and tag each with its
 * 0-based position, so position i in patchViews, selectViews and processViews is the same grid
 * cell. A patch click goes through onClick to selectCard, which shows only that cell's marker when
 * clickAble is set, and getSelectPostion reads the marker back. setDatas picks each patch image
 * from the five stage arrays by collected count and group size.
 */
package cn.talrolor.common.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talrolor.common.data.model.ParticipationActivityInfoVo;
import cn.huidukeji.summonstrike.R;

import java.util.List;

/**
 * 9张卡片的组成view
 */
@SuppressLint("NewApi")
public class Collect9CardView extends LinearLayout implements View.OnClickListener {

    public Collect9CardView(Context context) {
        super(context);
        // context must be set before initView, which inflates the layout through
        // LayoutInflater.from(context).
        this.context = context;
        initView();
    }

    public void setDelegate(Collect9CardDelegate delegate) {
    }

    public void setClickAble(boolean clickAble) {
        this.clickAble = clickAble;
    }

    /**
     * Makes the clicked cell's marker the only visible one. The cell comes from the Integer tag
     * that initPatchViews put on the patch view, so v must be one of patchViews. Does nothing
     * while clickAble is false, which is its default.
     */
    public final void selectCard(View v) {
        if (!clickAble) {
            return;
        }

        int index = (int) v.getTag();

        for (ImageView view : selectViews) {
            if (view != selectViews[index]) {
                view.setVisibility(GONE);
            }
        }

        selectViews[index].setVisibility(VISIBLE);
    }

    /**
     * Maps a 1-based cell index to an image from a stage array: type 4 reads oneStageImageIds,
     * type 2 reads twoStageImageIds, and any other type reads fourStageImageIds. For example, type
     * 2 with index 3 gives twoStageImageIds[2]; index 0 or an index above 9 throws
     * ArrayIndexOutOfBoundsException.
     */
    public int getImageId(int type, int index) {

        if (type == 4) {
            return oneStageImageIds[index - 1];
        }
        if (type == 2) {
            return twoStageImageIds[index - 1];
        }
        return fourStageImageIds[index - 1];
    }

    /**
     * Returns the 1-based position of the first visible marker, e.g. 4 when selectViews[3] is
     * shown. Returns -1 when none is shown, which is the state right after initSelectViews hides
     * all nine.
     */
    public int getSelectPostion() {
        int i = 1;
        for (ImageView view : selectViews) {
            if (view.getVisibility() == VISIBLE) {
                return i;
            }
            i++;
        }
        return -1;
    }

    /**
     * Gates selectCard; it stays false until setClickAble(true) is called.
     */
    public boolean clickAble;

    public Context context;
    public View contentView;
    public ImageView[] patchViews;
    public TextView[] processViews;
    public ImageView[] selectViews;

    /**
     * Five parallel arrays of nine image resources, one entry per cell, filled in initView.
     * setDatas picks one array for each cell from its count and reads element i for cell i.
     */
    public int[] oneStageImageIds;
    public int[] twoStageImageIds;
    public int[] threeStageImageIds;
    public int[] fourStageImageIds;
    public int[] zeroStageImageIds;

    public Collect9CardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Collect9CardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }


    public final void initSelectViews(View view) {
        int[] imageViewIds = {R.id.iv_select_1, R.id.iv_select_2, R.id.iv_select_3,
                R.id.iv_select_4, R.id.iv_select_5, R.id.iv_select_6,
                R.id.iv_select_7, R.id.iv_select_8, R.id.iv_select_9};

        selectViews = new ImageView[imageViewIds.length];
        int index = 0;
        int length = imageViewIds.length;

        for (int i = 0; i < length; i++) {
            selectViews[index] = view.findViewById(imageViewIds[i]);
            // Every marker starts hidden, so getSelectPostion returns -1 until a card is selected.
            selectViews[index].setVisibility(GONE);
            selectViews[index].setTag(index);
            index++;
        }
    }

    public final void initPatchViews(View view) {
        int[] imageViewIds = {R.id.iv_patchwork_1, R.id.iv_patchwork_2, R.id.iv_patchwork_3,
                R.id.iv_patchwork_4, R.id.iv_patchwork_5, R.id.iv_patchwork_6,
                R.id.iv_patchwork_7, R.id.iv_patchwork_8, R.id.iv_patchwork_9};

        patchViews = new ImageView[imageViewIds.length];
        int index = 0;
        int length = imageViewIds.length;

        for (int i = 0; i < length; i++) {
            patchViews[index] = view.findViewById(imageViewIds[i]);
            // The tag is the cell index that selectCard reads back, and the listener routes clicks
            // to onClick.
            patchViews[index].setTag(index);
            patchViews[index].setOnClickListener(this);
            index++;
        }
    }

    public final void initProcessViews(View view) {
        int[] textViewIds = {R.id.tv_process_1, R.id.tv_process_2, R.id.tv_process_3,
                R.id.tv_process_4, R.id.tv_process_5, R.id.tv_process_6,
                R.id.tv_process_7, R.id.tv_process_8, R.id.tv_process_9};

        processViews = new TextView[textViewIds.length];
        int index = 0;
        int length = textViewIds.length;

        for (int i = 0; i < length; i++) {
            processViews[index] = view.findViewById(textViewIds[i]);
            processViews[index].setTag(index);
            index++;
        }
    }

    public final void initView() {
        // Passing this as root attaches the inflated layout to this LinearLayout and returns this
        // same view, so the lookups below search this view's children.
        contentView = LayoutInflater.from(context).inflate(R.layout.view_collect_9cards_v2, this);

        initPatchViews(contentView);
        initSelectViews(contentView);
        initProcessViews(contentView);

        zeroStageImageIds = new int[]{
                R.mipmap.ic_patch_1_0, R.mipmap.ic_patch_2_0, R.mipmap.ic_patch_3_0,
                R.mipmap.ic_patch_4_0, R.mipmap.ic_patch_5_0, R.mipmap.ic_patch_6_0,
                R.mipmap.ic_patch_7_0, R.mipmap.ic_patch_8_0, R.mipmap.ic_patch_9_0
        };

        oneStageImageIds = new int[]{
                R.mipmap.ic_patch_1_1, R.mipmap.ic_patch_2_1, R.mipmap.ic_patch_3_1,
                R.mipmap.ic_patch_4_1, R.mipmap.ic_patch_5_1, R.mipmap.ic_patch_6_1,
                R.mipmap.ic_patch_7_1, R.mipmap.ic_patch_8_1, R.mipmap.ic_patch_9_1
        };

        twoStageImageIds = new int[]{
                R.mipmap.ic_patch_1_2, R.mipmap.ic_patch_2_2, R.mipmap.ic_patch_3_2,
                R.mipmap.ic_patch_4_2, R.mipmap.ic_patch_5_2, R.mipmap.ic_patch_6_2,
                R.mipmap.ic_patch_7_2, R.mipmap.ic_patch_8_2, R.mipmap.ic_patch_9_2
        };

        threeStageImageIds = new int[]{
                R.mipmap.ic_patch_1_3, R.mipmap.ic_patch_2_3, R.mipmap.ic_patch_3_3,
                R.mipmap.ic_patch_4_3, R.mipmap.ic_patch_5_3, R.mipmap.ic_patch_6_3,
                R.mipmap.ic_patch_7_3, R.mipmap.ic_patch_8_3, R.mipmap.ic_patch_9_3
        };

        fourStageImageIds = new int[]{
                R.mipmap.ic_patch_1_4, R.mipmap.ic_patch_2_4, R.mipmap.ic_patch_3_4,
                R.mipmap.ic_patch_4_4, R.mipmap.ic_patch_5_4, R.mipmap.ic_patch_6_4,
                R.mipmap.ic_patch_7_4, R.mipmap.ic_patch_8_4, R.mipmap.ic_patch_9_4
        };

    }

    /**
     * Only the nine patch ids reach selectCard; clicks from any other view are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_patchwork_1:
            case R.id.iv_patchwork_2:
            case R.id.iv_patchwork_3:
            case R.id.iv_patchwork_4:
            case R.id.iv_patchwork_5:
            case R.id.iv_patchwork_6:
            case R.id.iv_patchwork_7:
            case R.id.iv_patchwork_8:
            case R.id.iv_patchwork_9:
                selectCard(v);
                break;
            default:
                break;
        }
    }

    /**
     * Draws each cell from one detail entry, in list order, for up to nine entries. Extra entries
     * are ignored, and cells without an entry keep their previous image and text. Returns without
     * change on null data or on a null or empty detail list.
     */
    public void setDatas(ParticipationActivityInfoVo data) {
        if (data == null || data.getDebridDetailVoList() == null || data.getDebridDetailVoList().isEmpty()) {
            return;
        }
        int totalCard = data.getActivityInfoVo().getCardGroupNum();
        List<ParticipationActivityInfoVo.DebridDetailVo> details = data.getDebridDetailVoList();

        for (int i = 0; i < details.size(); i++) {
            if (i >= processViews.length) {
                return;
            }

            ParticipationActivityInfoVo.DebridDetailVo debridDetailVo = details.get(i);

            // The label is marked selected only when the count is strictly above the group size,
            // e.g. 5 of 4; a count of 4 of 4 stays unselected.
            if (debridDetailVo.getNum() > totalCard) {
                processViews[i].setSelected(true);
            } else {
                processViews[i].setSelected(false);
            }

            // The group size chooses how counts map to stages. With 2, counts 0, 1, and 2 or more
            // give stages zero, two and four. With 4, counts 0 to 3 give the matching stage and 4
            // or more give stage four. Any other size shows only stage zero or stage four.
            switch (totalCard) {
                case 2:
                    if (debridDetailVo.getNum() == 0) {
                        patchViews[i].setImageResource(zeroStageImageIds[i]);
                    } else if (debridDetailVo.getNum() == 1) {
                        patchViews[i].setImageResource(twoStageImageIds[i]);
                    } else {
                        patchViews[i].setImageResource(fourStageImageIds[i]);
                    }
                    break;
                case 4:
                    if (debridDetailVo.getNum() == 0) {
                        patchViews[i].setImageResource(zeroStageImageIds[i]);
                    } else if (debridDetailVo.getNum() == 1) {
                        patchViews[i].setImageResource(oneStageImageIds[i]);
                    } else if (debridDetailVo.getNum() == 2) {
                        patchViews[i].setImageResource(twoStageImageIds[i]);
                    } else if (debridDetailVo.getNum() == 3) {
                        patchViews[i].setImageResource(threeStageImageIds[i]);
                    } else {
                        patchViews[i].setImageResource(fourStageImageIds[i]);
                    }
                    break;
                default:
                    if (debridDetailVo.getNum() == 0) {
                        patchViews[i].setImageResource(zeroStageImageIds[i]);
                    } else {
                        patchViews[i].setImageResource(fourStageImageIds[i]);
                    }
                    break;
            }
            // The label reads count over group size, e.g. count 3 with group size 4 shows 3/4.
            processViews[i].setText(debridDetailVo.getNum() + "/" + totalCard);
        }
    }

    public interface Collect9CardDelegate {
    }
}

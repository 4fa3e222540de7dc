/*
 * Lets the user choose one normal card to combine with the super card passed in the intent.
 * loadNormalCards fetches the full card list, drops super cards and gives the filtered list to
 * both the pager and the thumbnail strip, and normalCard follows the current page. The operation
 * button opens a confirm dialog showing both cards. Confirming hides the pager and runs a reveal
 * animation picked by FeatureFlags; only when that animation reports success is the transform
 * request sent, and its resulting card is shown in a dialog whose confirm reports the action and
 * closes the screen. Animators are created lazily and cancelled in onDestroy.
 */
package cn.talrolor.common.ui.activity;

import app.ui.dialog.CommonDialog;
import app.ui.dialog.BaseDialog;
import app.card.flow.ActionReporter;
import app.card.flow.AnimationHelper;
import app.card.flow.CardRevealAnimator;
import app.card.flow.FeatureFlags;
import app.card.flow.CardPulseRevealAnimator;
import app.ui.composite.CardDisplayApi;
import app.api.mapi.MapiRequests;
import app.http.HttpRequest;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.base.response.ResponseCallback;
import app.base.util.ResourceUtils;

import cn.talrolor.common.data.event.BaseEvent;
import cn.talrolor.common.data.event.CardsEvent;
import cn.talrolor.common.data.model.AppResponseDto;
import cn.talrolor.common.data.model.ParamDataDto;
import cn.talrolor.common.data.model.ParameterDto;
import cn.talrolor.common.data.model.game.CardDto;
import cn.talrolor.common.ui.activity.base.BaseEventActivity;
import cn.talrolor.common.ui.adapter.CardListAdapter;
import cn.talrolor.common.ui.adapter.CardVpgAdapter;
import cn.talrolor.common.ui.widget.CardTransformView;
import cn.talrolor.common.ui.widget.CenterLayoutManager;
import cn.talrolor.common.ui.widget.TitleNavigationbar;
import cn.huidukeji.summonstrike.R;

import com.custom.http.ResponseBean;

import app.common.view.ViewCollector;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class CardTransformActivity extends BaseEventActivity {

    /**
     * Intent key written by start and read back in handleIntent.
     */
    private static final String EXTRA_SUPER_CARD = "superCard";
    public ViewPager cardPager;
    public TextView operationButton;
    public RecyclerView cardList;
    public CenterLayoutManager layoutManager;
    public CardVpgAdapter vpgAdapter;

    public CardListAdapter listAdapter;
    /**
     * Used only when FeatureFlags is not disabled; getTransformer picks between this one and
     * effectRunner.
     */
    public CardPulseRevealAnimator transformAnimator;
    public CardRevealAnimator effectRunner;
    public View shadowView;
    public ImageView superCardImage;
    public ImageView normalCardImage;
    public ImageView boardImage;
    public ImageView lightImage;
    /**
     * Read from the intent; if it is null the transform dialog never opens.
     */
    public CardDto superCard;
    public CardDto normalCard;
    /**
     * Only non-super cards, in server order; pager positions index into it.
     */
    public List<CardDto> normalCards;
    /**
     * True from a CardsEvent until that reload's callback, and it makes the load keep the current
     * page instead of selecting the first card.
     */
    public boolean reloadPending;


    public static void start(Context context, CardDto card) {
        Intent intent = new Intent(context, CardTransformActivity.class);
        // The card goes in as an extra that handleIntent reads back with getSerializableExtra.
        intent.putExtra(EXTRA_SUPER_CARD, card);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        // The status bar is set up here, before the layout id is returned.
        initStatusBar(true);
        return R.layout.activity_card_transfrom;
    }

    @Override
    public void initData() {
        loadNormalCards();
    }

    @Override
    public void initViews() {
        TitleNavigationbar navigationbar = findViewById(R.id.view_title);
        navigationbar.setDelegate(new TitleNavigationbar.Delegate() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });
        cardPager = findViewById(R.id.vpg_content);
        operationButton = findViewById(R.id.tv_operation);
        cardList = findViewById(R.id.rv_content);
        shadowView = findViewById(R.id.view_shadow);
        superCardImage = findViewById(R.id.iv_card_super);
        normalCardImage = findViewById(R.id.iv_card_normal);
        boardImage = findViewById(R.id.iv_board);
        lightImage = findViewById(R.id.iv_light);

        setupCardPager();
        setupCardList();

        operationButton.setOnClickListener(this);
    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // A missing extra leaves superCard null.
        superCard = (CardDto) intent.getSerializableExtra(EXTRA_SUPER_CARD);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_operation) {
            showTransformDialog();
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof CardsEvent) {
            // Set before the request so the reload keeps the current page.
            reloadPending = true;
            loadNormalCards();
        }
    }

    @Override
    public void onDestroy() {
        // Running animations are cancelled before the base teardown.
        releaseAnimators();
        super.onDestroy();
    }

    public final void releaseAnimators() {

        if (transformAnimator != null) {
            transformAnimator.cancelAnimations();
            // Nulled so that any later getter call builds a new animator.
            transformAnimator = null;
        }

        if (effectRunner != null) {
            effectRunner.cancelAnimations();
            effectRunner = null;
        }
    }

    public final CardListAdapter getListAdapter() {
        if (listAdapter == null) {
            listAdapter = new CardListAdapter();

            listAdapter.setClickListener(new CardListAdapter.OnCardClickListener() {
                @Override
                public void onCardClick(CardDto item, int position) {
                    cardPager.setCurrentItem(position, true);
                    scrollToCard(item, position);
                }
            });
        }
        return listAdapter;
    }

    public final CardVpgAdapter getVpgAdapter() {
        if (vpgAdapter == null) {
            vpgAdapter = new CardVpgAdapter();
        }
        return vpgAdapter;
    }

    public final void loadNormalCards() {
        HttpRequest request = HttpRequest.create();
        request.setRequestTag(activity.toString());
        request.setBody(ParameterDto.getParamEmptyString());

        request.setCallback(new ResponseCallback() {

            @Override
            public void onFailure(ResponseBean response) {
                reloadPending = false;
            }

            @Override
            public void onSuccess(Object response) {
                AppResponseDto<List<CardDto>> dto = (AppResponseDto<List<CardDto>>) response;

                // A new list on every success; a null or empty response clears both adapters.
                normalCards = new ArrayList<>();
                if (dto != null && dto.data != null && !dto.data.isEmpty()) {
                    for (CardDto card : dto.data) {
                        // Example: a server list [A normal, B super, C normal] becomes [A, C], so
                        // page 1 shows C.
                        if (!card.getCardInfo().isSuperCard()) {
                            normalCards.add(card);
                        }
                    }
                }

                getListAdapter().setData(normalCards);
                getVpgAdapter().setItems(normalCards);

                // The first card is auto-selected only on a normal load. After an event-driven
                // reload the pick is the new list's card on the current page.
                if (!reloadPending && !normalCards.isEmpty()) {
                    normalCard = normalCards.get(0);
                    cardPager.setCurrentItem(0);
                } else if (cardPager.getCurrentItem() < normalCards.size()) {
                    normalCard = normalCards.get(cardPager.getCurrentItem());
                }
                // Reset on every success; onFailure resets it as well.
                reloadPending = false;
            }
        });
        MapiRequests.getInstance().getCardList(request);
    }

    public final void setupCardList() {
        cardList.setLayoutManager(getLayoutManager());
        cardList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                int position = parent.getChildAdapterPosition(view);
                if (position != 0) {
                    outRect.set(ViewCollector.dp2px(activity,
                            20.f), 0, 0, 0);
                }
            }
        });
        cardList.setAdapter(getListAdapter());
        getLayoutManager().smoothScrollToPosition(cardList, new RecyclerView.State(), 0);
    }

    public CenterLayoutManager getLayoutManager() {
        if (layoutManager == null) {
            layoutManager = new CenterLayoutManager(activity);
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        }
        return layoutManager;
    }

    public final void setupCardPager() {
        cardPager.setOffscreenPageLimit(3);
        cardPager.setPageMargin(ViewCollector.dp2px(activity, 50.f));
        cardPager.setAdapter(getVpgAdapter());
        cardPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                getListAdapter().selectPosition(position);

                // scrollToCard uses only the position; the item argument is not read.
                scrollToCard(getVpgAdapter().getItem(position), position);

                // Reads from normalCards, the same list the pager adapter holds, so the chosen
                // card matches the page shown.
                normalCard = normalCards.get(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public final void scrollToCard(CardDto selected, int position) {
        getLayoutManager().smoothScrollToPosition(cardList, new RecyclerView.State(),
                position);
    }

    public final void showTransformDialog() {
        // Both cards are needed for the dialog and for the request body.
        if (normalCard == null || superCard == null) {
            return;
        }
        CardTransformView view = new CardTransformView(activity, null);
        view.setSuperCardInfo(superCard.getCardInfo());
        view.setNormalCardInfo(normalCard.getCardInfo());

        CommonDialog.Builder builder = CommonDialog.Builder.create();
        // The title is formatted with the super card's name first, then the normal card's.
        builder.setTitleText(ResourceUtils.getFormattedString(R.string.dialog_transform_title,
                superCard.getCardInfo().getName(), normalCard.getCardInfo().getName()));
        builder.setTitleSize(15.0F);
        builder.setConfirmTextValue(ResourceUtils.getString(R.string.dialog_transform_confirm));
        builder.setCancelTextValue(ResourceUtils.getString(cn.talrolor.quicklibrary.R.string.text_cancel));
        builder.setCustomViewValue(view);
        builder.setListener(new BaseDialog.DialogActionListener() {
            @Override
            public void onConfirm() {
                // The pager is hidden while the animation plays and shown again on either outcome.
                cardPager.setVisibility(View.INVISIBLE);
                // The animator gets the overlay views and both cards, and reports through this
                // callback; only success leads to the server request.
                getTransformer().bind(activity, shadowView, superCardImage, normalCardImage, boardImage, lightImage, superCard, normalCard, new ResponseCallback() {
                    @Override
                    public void onFailure(ResponseBean response) {
                        cardPager.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onSuccess(Object response) {
                        // The request starts before the pager is shown again; its result arrives
                        // later in submitTransform's callback.
                        submitTransform();
                        cardPager.setVisibility(View.VISIBLE);
                    }
                });
            }
        });

        builder.setAdPosition("tp011");
        builder.show(activity);
    }

    public final void submitTransform() {
        ParamDataDto dataDto = new ParamDataDto();
        // Both ids are sent as decimal strings of getId().
        dataDto.nomalCardId = String.valueOf(normalCard.getCardInfo().getId());
        dataDto.specialCardId = String.valueOf(superCard.getCardInfo().getId());
        ParameterDto dto = ParameterDto.getParamDto();
        dto.data = dataDto;
        HttpRequest request = HttpRequest.create();
        request.setRequestTag(activity.toString());
        request.setBody(ParameterDto.getParamString(dto));
        request.setCallback(new ResponseCallback() {

            // On failure nothing happens and the screen stays open.
            @Override
            public void onFailure(ResponseBean response) {

            }

            @Override
            public void onSuccess(Object response) {
                AppResponseDto<CardDto> dto = (AppResponseDto<CardDto>) response;
                if (dto != null && dto.data != null) {
                    // Only a returned card is shown; confirming its dialog reports the transform
                    // and closes this screen.
                    CardDisplayApi.showCard(activity, dto.data,
                            null, null, new BaseDialog.DialogActionListener() {
                                @Override
                                public void onConfirm() {
                                    ActionReporter.onCardTransformed();
                                    finish();
                                }
                            });
                }
            }
        });
        MapiRequests.getInstance().transformCard(request);
    }

    public final CardPulseRevealAnimator getTransformAnimator() {
        if (transformAnimator == null) {
            transformAnimator = new CardPulseRevealAnimator();
        }
        return transformAnimator;
    }

    public final CardRevealAnimator getEffectRunner() {
        if (effectRunner == null) {
            effectRunner = new CardRevealAnimator();
        }
        return effectRunner;
    }

    /**
     * A disabled flag selects CardRevealAnimator and otherwise CardPulseRevealAnimator; each call
     * goes through a lazy getter, so repeated confirms reuse one instance.
     */
    public final AnimationHelper getTransformer() {
        if (FeatureFlags.isDisabled()) {
            return getEffectRunner();
        } else {
            return getTransformAnimator();
        }
    }
}

/*
 * Shows the user's cards in two views kept in step, a paged ViewPager and a horizontal thumbnail
 * RecyclerView, above a vertical banner, and lets the user share a give-card link, share an
 * ask-card link, or open the transform screen for an owned super card. initData starts the banner
 * and card-list requests. Their callbacks hand one list to both card adapters, so page n and
 * thumbnail n are the same card. selectedCard follows the current page and drives the
 * operation-button text and send-button visibility. A sticky CardsEvent reloads the list with
 * cardsEventPending set so the current page is kept, and sharePending tells onActivityResult
 * whether the last share was an ask-card share.
 */
package cn.talrolor.common.ui.activity;

import app.ads.ExchangeService;
import app.card.flow.ActionReporter;
import app.card.flow.LinkHandler;
import app.card.flow.ShareUtils;
import app.card.flow.UserManager;
import app.http.HttpRequest;
import app.api.mapi.CardActions;
import app.api.mapi.MapiRequests;
import app.ui.banner.HorseLampBannerAdapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.base.response.ResponseCallback;
import app.base.widget.LoadingDialog;

import cn.talrolor.common.data.event.BaseEvent;
import cn.talrolor.common.data.event.CardsEvent;
import cn.talrolor.common.data.model.AppResponseDto;
import cn.talrolor.common.data.model.ParamDataDto;
import cn.talrolor.common.data.model.ParameterDto;
import cn.talrolor.common.data.model.game.CardDto;
import cn.talrolor.common.data.model.game.InitiativeSendCardVo;
import cn.talrolor.common.data.model.global.GlobalInfoDto;
import cn.talrolor.common.ui.activity.base.BaseEventActivity;
import cn.talrolor.common.ui.adapter.CardListAdapter;
import cn.talrolor.common.ui.adapter.CardVpgAdapter;
import cn.talrolor.common.ui.widget.CenterLayoutManager;
import cn.talrolor.common.ui.widget.TitleNavigationbar;
import cn.huidukeji.summonstrike.R;
import cn.brivirix.verticalbannerview.VerticalBannerView;

import com.custom.http.ResponseBean;

import app.common.view.ViewCollector;

import org.greenrobot.eventbus.Subscribe;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class CardPackageActivity extends BaseEventActivity {

    public VerticalBannerView bannerView;
    public ViewPager cardPager;
    public TextView sendButton;
    public TextView operationButton;
    public RecyclerView cardList;
    public CenterLayoutManager layoutManager;
    public HorseLampBannerAdapter bannerAdapter;
    public CardVpgAdapter vpgAdapter;
    public CardListAdapter listAdapter;
    /**
     * The list last received from the server, handed to both adapters; pager positions index into
     * it directly.
     */
    public List<CardDto> cards;
    /**
     * Null until the first successful load with data; the operation button does nothing while it
     * is null.
     */
    public CardDto selectedCard;

    /**
     * Set by shareAskCard just before sharing and cleared when the share result comes back, so it
     * marks only ask-card shares.
     */
    public boolean sharePending = false;
    /**
     * True from a CardsEvent until that reload's callback, and it switches the selection rule in
     * loadCards from "pick the first card" to "keep the current page".
     */
    public boolean cardsEventPending;

    /**
     * Opens the card package with no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, CardPackageActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_card_package;
    }

    @Override
    public void initData() {
        // Both loads are asynchronous; their results arrive later through callbacks, and the open
        // action is reported right away.
        loadBanner();
        loadCards();
        ActionReporter.onCardPackageOpened();
    }

    @Override
    public void initViews() {
        initStatusBar(true);
        TitleNavigationbar navigationbar = findViewById(R.id.view_title);
        navigationbar.setDelegate(new TitleNavigationbar.Delegate() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onRightClick() {
                // The title bar's right action opens the give-record list.
                GiveRecordsActivity.start(activity);
            }
        });
        bannerView = findViewById(R.id.view_banner);
        cardPager = findViewById(R.id.vpg_content);
        sendButton = findViewById(R.id.tv_send);
        operationButton = findViewById(R.id.tv_operation);
        cardList = findViewById(R.id.rv_content);

        // The setup methods use the lazy adapter getters, so whichever of setup or a network
        // callback asks first creates the single shared adapter instance.
        setupBanner();
        setupCardPager();
        setupCardList();

        sendButton.setOnClickListener(this);
        operationButton.setOnClickListener(this);
        findViewById(R.id.iv_call).setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only share results are handled; an ask-card share fires one exchange trigger id and any
        // other share, including a give-card share, fires the other.
        if (requestCode == ShareUtils.REQUEST_CODE_SHARE) {
            if (sharePending) {
                ExchangeService.trigger(this, "cp007");

                // Cleared so that a later give-card share is not counted as an ask-card share.
                sharePending = false;
            } else {
                ExchangeService.trigger(this, "cp006");
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_call:
                MainActivity.startCall(activity);
                // This screen is closed after handing off to MainActivity's call screen.
                finish();
                break;
            case R.id.tv_send:
                shareGiveCard();
                break;
            case R.id.tv_operation:
                // Guards against a tap before any card list has loaded.
                if (selectedCard == null) {
                    return;
                }
                // Only an owned super card opens the transform screen; a card not owned and an
                // owned normal card both lead to an ask-card share.
                if (!selectedCard.hasCard()) {
                    shareAskCard();
                } else if (selectedCard.getCardInfo().isSuperCard()) {

                    CardTransformActivity.start(activity, selectedCard);
                } else {

                    shareAskCard();
                }
                break;
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof CardsEvent) {
            // Set before the request so the callback keeps the current page instead of jumping
            // back to the first card.
            cardsEventPending = true;
            loadCards();
        }
    }

    public HorseLampBannerAdapter getBannerAdapter() {
        if (bannerAdapter == null) {
            bannerAdapter = new HorseLampBannerAdapter();
        }
        return bannerAdapter;
    }

    public final CardListAdapter getListAdapter() {
        if (listAdapter == null) {
            listAdapter = new CardListAdapter();

            listAdapter.setClickListener(new CardListAdapter.OnCardClickListener() {
                @Override
                public void onCardClick(CardDto item, int position) {
                    // Moving the pager also fires onPageSelected when the page changes, which
                    // updates selectedCard and the buttons; showCardAt here scrolls the thumbnail
                    // strip and sets the send button at once.
                    cardPager.setCurrentItem(position, true);
                    showCardAt(item, position);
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


    public final void loadCards() {
        HttpRequest request = HttpRequest.create();
        request.setRequestTag(activity.toString());
        // The card list takes an empty parameter body.
        request.setBody(ParameterDto.getParamEmptyString());

        request.setCallback(new ResponseCallback() {

            @Override
            public void onFailure(ResponseBean response) {
                // Cleared on failure too, so the next normal load selects the first card again.
                cardsEventPending = false;
            }

            @Override
            public void onSuccess(Object response) {
                // A null response leaves the adapters, the list and the selection as they were.
                AppResponseDto<List<CardDto>> dto = (AppResponseDto<List<CardDto>>) response;
                if (dto != null) {
                    getListAdapter().setData(dto.data);
                    getVpgAdapter().setItems(dto.data);

                    cards = dto.data;
                    // The first card is auto-selected only on a normal load with at least one
                    // card; a reload after a cards event keeps the page but takes its card from the
                    // new list. With an empty or null list the old selection stays.
                    if (!cardsEventPending && dto.data != null && !dto.data.isEmpty()) {

                        selectedCard = cards.get(0);
                        refreshOperationButton();
                        cardPager.setCurrentItem(0);
                    } else if (dto.data != null && cardPager.getCurrentItem() < dto.data.size()) {
                        selectedCard = cards.get(cardPager.getCurrentItem());
                        refreshOperationButton();
                    }
                }
                // Reset on every success, including a null response.
                cardsEventPending = false;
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

                // Every thumbnail except the first gets a 20dp left gap, so no space sits before
                // the first card.
                int position = parent.getChildAdapterPosition(view);
                if (position != 0) {
                    outRect.set(ViewCollector.dp2px(activity,
                            20.f), 0, 0, 0);
                }
            }
        });
        cardList.setAdapter(getListAdapter());
        // Starts the strip at the first thumbnail.
        getLayoutManager().smoothScrollToPosition(cardList, new RecyclerView.State(), 0);
    }

    /**
     * Created once and shared by setupCardList and every smooth-scroll call.
     */
    public CenterLayoutManager getLayoutManager() {
        if (layoutManager == null) {
            layoutManager = new CenterLayoutManager(activity);
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        }
        return layoutManager;
    }

    public final void loadBanner() {
        CardActions.getBannerList(activity, new ResponseCallback() {
            @Override
            public void onFailure(ResponseBean response) {

            }

            @Override
            public void onSuccess(Object response) {
                // The banner response is taken as a raw list; on failure or null the banner keeps
                // its current data.
                List dto = (List) response;
                if (dto != null) {
                    getBannerAdapter().setData(dto);
                }
            }
        });
    }

    public final void setupCardPager() {
        // Keeps three pages on each side of the current one alive, with 50dp between pages.
        cardPager.setOffscreenPageLimit(3);
        cardPager.setPageMargin(ViewCollector.dp2px(activity, 50.f));
        cardPager.setAdapter(getVpgAdapter());
        cardPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // One page change highlights the thumbnail, sets the send button, scrolls the
                // strip, updates selectedCard from the same list the adapters hold and refreshes
                // the button labels.
                getListAdapter().selectPosition(position);

                showCardAt(getVpgAdapter().getItem(position), position);

                selectedCard = cards.get(position);

                refreshOperationButton();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public final void showCardAt(CardDto selected, int position) {
        // The send button is shown only for a card the user owns.
        ViewCollector.setVisible(sendButton,
                selected.hasCard());
        getLayoutManager().smoothScrollToPosition(cardList, new RecyclerView.State(),
                position);
    }

    public final void refreshOperationButton() {
        // Starts from the default ask text; only an owned super card switches it to the transform
        // label.
        operationButton.setText(R.string.mine_card_get_from_wechat_circle);
        if (selectedCard.hasCard()) {
            if (selectedCard.getCardInfo().isSuperCard()) {
                operationButton.setText(R.string.mine_card_transform_title);
            }
            sendButton.setVisibility(View.VISIBLE);
        } else {
            sendButton.setVisibility(View.GONE);
        }
    }

    public final void setupBanner() {
        bannerView.setAdapter(getBannerAdapter());
        bannerView.start();
    }

    public final void shareAskCard() {
        GlobalInfoDto globalInfo = UserManager.getInstance().getGlobalInfo();
        // With no ask-card URL configured, nothing is shared and sharePending stays as it was.
        if (globalInfo == null || globalInfo.getH5PageUrlVo() == null || TextUtils.isEmpty(globalInfo.getH5PageUrlVo().askCard)) {
            return;
        }
        // Example: with base URL B, card id 12 and account 34 the link is
        // "B?cardId=12&accountId=34".
        String link = String.format("%s?cardId=%s&accountId=%s",
                globalInfo.getH5PageUrlVo().askCard,

                selectedCard.getCardInfo().getId(), UserManager.getInstance().getAccountId());

        // Must be set before the share starts so onActivityResult sees it when the share returns.
        sharePending = true;
        // The shared text is the invite line, a newline, then the link.
        ShareUtils.shareText(this, globalInfo.shareListVo.inviteFriend + "\n" + link);
    }

    public final void shareGiveCard() {
        // The loading dialog is dismissed in both callbacks.
        LoadingDialog.show(activity, false);
        ParamDataDto dataDto = new ParamDataDto();

        // Uses the card on the current page; the send button that leads here is visible only when
        // that card is owned.
        dataDto.cardId = selectedCard.getCardInfo().getIdString();
        ParameterDto dto = ParameterDto.getParamDto();
        dto.data = dataDto;
        HttpRequest request = HttpRequest.create();
        request.setRequestTag(activity.toString());
        request.setBody(ParameterDto.getParamString(dto));
        request.setCallback(new ResponseCallback() {
            @Override
            public void onFailure(ResponseBean response) {
                LoadingDialog.dismiss();
            }

            @Override
            public void onSuccess(Object response) {
                LoadingDialog.dismiss();
                AppResponseDto<InitiativeSendCardVo> dto = (AppResponseDto<InitiativeSendCardVo>) response;
                // Without a send record from the server, nothing is shared.
                if (dto == null || dto.data == null) {
                    return;
                }
                GlobalInfoDto globalInfo = UserManager.getInstance().getGlobalInfo();
                if (globalInfo == null || globalInfo.getH5PageUrlVo() == null || TextUtils.isEmpty(globalInfo.getH5PageUrlVo().giveCard)) {
                    return;
                }
                // Example: with base URL G and record id 9 the link is "G?recordId=9".
                String link = String.format("%s?recordId=%s",
                        globalInfo.getH5PageUrlVo().giveCard, dto.data.sendRecordId);

                // sharePending is not set here, so this share's result fires the non-ask trigger.
                ShareUtils.shareText(CardPackageActivity.this, globalInfo.shareListVo.inviteFriend + "\n" + link);
            }
        });
        MapiRequests.getInstance().sendCardInitiative(request);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        LinkHandler.release(this);
    }
}

/*
 * Holds the daily sign-in state, which is two int flags for today's sign-in and the double-reward
 * claim, plus a prize list and a gift object, each with accessors. The two boolean helpers read a
 * flag as true only when it equals 1.
 */
package cn.talrolor.common.data.model.user;

import cn.talrolor.common.data.model.game.GameGiftDto;
import cn.talrolor.common.data.model.game.PrizeInfoDto;

import com.custom.bean.BaseModel;

import java.util.List;

/**
 * 签到配置
 */
public class SignConfig extends BaseModel {

    /**
     * 今天是否签到
     */
    public int todaySign;

    /**
     * 今天是否领取双倍
     */
    public int todayDoubling;

    public List<PrizeInfoDto> list;

    public GameGiftDto gameGiftDto;

    /**
     * Any value other than 1, including the default 0, counts as not signed today.
     */
    public boolean hasSignToday() {
        return todaySign == 1;
    }

    /**
     * Same rule as the sign flag: only 1 means the double reward was taken.
     */
    public boolean hasReceiveDouble() {
        return todayDoubling == 1;
    }

    public List<PrizeInfoDto> getList() {
        return list;
    }

    public void setList(List<PrizeInfoDto> list) {
        this.list = list;
    }

    public void setTodaySign(int todaySign) {
        this.todaySign = todaySign;
    }

    public int getTodayDoubling() {
        return todayDoubling;
    }

    public void setTodayDoubling(int todayDoubling) {
        this.todayDoubling = todayDoubling;
    }

    public GameGiftDto getGameGiftDto() {
        return gameGiftDto;
    }

    public void setGameGiftDto(GameGiftDto gameGiftDto) {
        this.gameGiftDto = gameGiftDto;
    }
}

package cn.talrolor.common.data.model;

import com.custom.bean.BaseModel;

/**
 * One row of the colour-grid ranking: the player's nickname and the count, kept as a string.
 */
public class RankingDto extends BaseModel {

    public String nickname;

    public String num;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}

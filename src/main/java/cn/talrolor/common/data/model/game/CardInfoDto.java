/*
 * Describes one card: id, image URLs, name, draw proportion, type, status and sort order, with
 * timestamps kept as strings. The predicates read meaning from the integer codes: status 1 enables
 * the card, type 0 is normal and type 1 is super. A static factory builds a sample card from the
 * app name and fixed image URLs, so it can be used without server data.
 */
package cn.talrolor.common.data.model.game;

import app.base.util.ResourceUtils;

import com.custom.bean.BaseModel;
import com.tapjoy.sdk.R;

import java.util.Random;

public class CardInfoDto extends BaseModel {

    /**
     * 卡信息
     */
    public int id;
    public String bigImageUrl; //大图
    public String smallImageUrl;//小图
    public String name; //卡名称
    public int proportion;  //游卡分配比例（出卡概率）
    public int type; // 卡类型 0:普通卡,1:超级卡
    public String createTime; //开始时间
    public String updateTime;
    public int status;
    public int sort;

    /**
     * The name is looked up from a string resource, so resource access must be ready before this
     * is called. The small image URL is the same on every call; only the big image varies.
     */
    public static CardInfoDto createTestInstance() {
        CardInfoDto cardInfoDto = new CardInfoDto();
        cardInfoDto.setName(ResourceUtils.getString(R.string.app_name));
        // nextInt(3) returns 0, 1 or 2, picking one of the three big image URLs with equal odds;
        // for example, 2 falls through to the final else branch.
        int index = new Random().nextInt(3);
        if (index == 0) {
            cardInfoDto.setBigImageUrl("https://t8.baidu.com/it/u=2006238925,3224290417&fm=79&app=86&size=h300&n=0&g=4n&f=jpeg?sec=1601796192&t=ac13f5362b35be3cd97e93115ac11e48");
        } else if (index == 1) {
            cardInfoDto.setBigImageUrl("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1601389190997&di=185b3201e92c23ace96e947b715a3c46&imgtype=0&src=http%3A%2F%2Ft9.baidu.com%2Fit%2Fu%3D2307279662%2C1642838721%26fm%3D79%26app%3D86%26f%3DJPEG%3Fw%3D1200%26h%3D1611");
        } else {
            cardInfoDto.setBigImageUrl("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1601389212082&di=dc2eb1b1f2ac0331e154807c748288bd&imgtype=0&src=http%3A%2F%2Ft8.baidu.com%2Fit%2Fu%3D88187551%2C2993027356%26fm%3D79%26app%3D86%26f%3DJPEG%3Fw%3D1200%26h%3D1888");
        }
        cardInfoDto.setSmallImageUrl("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1601008321725&di=ce7a0056e0c9108407afbedaeef56ef4&imgtype=0&src=http%3A%2F%2Ft8.baidu.com%2Fit%2Fu%3D3571592872%2C3353494284%26fm%3D79%26app%3D86%26f%3DJPEG%3Fw%3D1200%26h%3D1290");
        return cardInfoDto;
    }

    public String getBigImageUrl() {
        return this.bigImageUrl;
    }

    public String getCreateTime() {
        return this.createTime;
    }

    public int getId() {
        return this.id;
    }

    /**
     * Gives the decimal text of id; an unset id gives "0".
     */
    public String getIdString() {
        return String.valueOf(id);
    }

    public String getName() {
        return this.name;
    }

    public int getProportion() {
        return this.proportion;
    }

    public String getSmallImageUrl() {
        return this.smallImageUrl;
    }

    public int getSort() {
        return sort;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return this.type;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    /**
     * Any status other than 1, including the default 0, counts as disabled.
     */
    public boolean isCardEnable() {
        return status == 1;
    }

    /**
     * A fresh instance has type 0, so it reads as normal until type is set.
     */
    public boolean isNormalCard() {
        return type == 0;
    }

    /**
     * 是否是超级卡
     */
    public boolean isSuperCard() {
        // Type codes other than 0 and 1 are neither normal nor super.
        return type == 1;
    }

    public void setBigImageUrl(String bigImageUrl) {
        this.bigImageUrl = bigImageUrl;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProportion(int proportion) {
        this.proportion = proportion;
    }

    public void setSmallImageUrl(String smallImageUrl) {
        this.smallImageUrl = smallImageUrl;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

}

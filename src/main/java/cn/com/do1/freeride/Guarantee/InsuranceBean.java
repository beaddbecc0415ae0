/*
 * Holds one vehicle insurance quotation as plain strings. It covers owner and car identity, group
 * details, the chosen insurer and policy kinds, and effective dates. For each cover it has an
 * actual-value field, followed where present by its is-insured field. It exposes only getters, so
 * its values can only be filled from outside the class, for instance by a reflection-based JSON
 * mapper that writes private fields directly.
 */
package cn.com.do1.freeride.Guarantee;

/**
 * Every field is a String, including dates, prices and yes/no flags, so callers must parse and
 * validate them themselves; any field that was never filled stays null and its getter returns
 * null.
 */
public class InsuranceBean {
    private String  ownerName;/* 车主 */
    private String  insuranceType;/*保险公司*/
    private String  insuranceKind;/*保险类型*/
    private String  insuranceSysId;/*商业险标准报价id*/
    private String  storgInsurance;/*是否交强险*/
    /**
     * The commercial part and the compulsory part of a quote each carry their own standard id, so
     * one can be present without the other.
     */
    private String  strongInsuranceSysId;/*交强险标准id*/

    private String  groupName;/* 集团名称 */
    private String  groupAddr;/* 集团地址 */

    private String  carNo;/* 车牌号 */
    private String  brandName;/* 品牌型号 */
    private String  buyTime;/* 购买日期 */
    private String  intdate;/* 生效日期 */
    private String  strongIntdate;/* 交强险生效日期(如果需要) */

    private String  city;/* 城市*/
    private String  vin;/* 车架号 */
    private String  configMode;/* 燃油类型 */
    private String  engineNumber;/* 发动机号 */
    private String  year;/* 产年 */
    private String  gasDisplacement;/* 排量 */
    private String  gear;/* 变速箱 */

    /**
     * Each cover below is a value field followed by a field ending in check; blddx, zrzr and
     * qtdesc have no check field of their own, and the check for lhhx is named clhhxcheck.
     */
    private String  clssx;/* 车损 实际价值 */
    private String  clssxcheck;/*车损 是否投保*/
    private String  qcdqx;/* 全车盗抢 实际价值 */
    private String  qcdqxcheck;/*全车盗抢 是否投保*/
    private String  dsfzrx;/* 第三方责任 实际价值 */
    private String  dsfzrxcheck;/*第三方责任 是否投保*/
    private String  sjzwx;/* 司机座位 实际价值 */
    private String  sjzwxcheck;/*司机座位 是否投保*/
    private String  ckzwx;/* 乘客座位 实际价值 */
    private String  ckzwxcheck;/*乘客座位 是否投保*/
    private String  blddx;/* 玻璃单独 实际价值 */
    private String  lhhx;/* 自燃 实际价值 */
    private String  clhhxcheck;/*自燃险 是否投保*/
    private String  zrzr;/* 自燃险 实际价值 */
    private String  sszr;/* 涉水损失 实际价值 */
    private String  sszrcheck;/*涉水损失 是否投保*/
    private String  qtdesc;/* 其他附加 实际价值 */
    private String  otherDesc;/* 其他附加 描述 */
    private String  travelTaxFlag;/*是否勾选车船*/
    /**
     * The premium is kept as text, so arithmetic on it needs parsing first, and a null or
     * non-numeric value must be handled by the caller.
     */
    private String  totalQuotation;/*当前保费*/
    private String paytype;/*缴费方式*/

    /**
     * No getter converts, trims or defaults a value, so whatever was stored is returned unchanged.
     */
    public String getOwnerName() { return ownerName; }

    public String getInsuranceType() { return insuranceType; }

    public String getInsuranceKind() { return insuranceKind; }

    public String getGroupName() { return groupName; }

    public String getGroupAddr() { return groupAddr; }

    public String getCarNo() { return carNo; }

    public String getBrandName() { return brandName; }

    public String getBuyTime() { return buyTime; }

    public String getCity() { return city; }

    public String getVin() { return vin; }

    public String getConfigMode() { return configMode; }

    public String getEngineNumber() { return engineNumber; }

    public String getYear() { return year; }

    public String getGasDisplacement() { return gasDisplacement; }

    public String getGear() { return gear; }

    public String getIntdate() { return intdate; }

    public String getInsuranceSysId() { return insuranceSysId; }

    public String getClssx() { return clssx; }

    public String getClssxcheck() { return clssxcheck; }

    public String getQcdqx() { return qcdqx; }

    public String getQcdqxcheck() { return qcdqxcheck; }

    public String getDsfzrx() { return dsfzrx; }

    public String getDsfzrxcheck() { return dsfzrxcheck; }

    public String getSjzwx() { return sjzwx; }

    public String getSjzwxcheck() { return sjzwxcheck; }

    public String getCkzwx() { return ckzwx; }

    public String getCkzwxcheck() { return ckzwxcheck; }

    public String getBlddx() { return blddx; }

    public String getLhhx() { return lhhx; }

    public String getClhhxcheck() { return clhhxcheck; }

    public String getZrzr() { return zrzr; }

    public String getSszr() { return sszr; }

    public String getSszrcheck() { return sszrcheck; }

    public String getQtdesc() { return qtdesc; }

    public String getOtherDesc() { return otherDesc; }

    public String getStrongIntdate() { return strongIntdate; }

    public String getStrongInsuranceSysId() { return strongInsuranceSysId; }

    public String getStorgInsurance() { return storgInsurance; }

    public String getTravelTaxFlag() { return travelTaxFlag; }

    public String getTotalQuotation() { return totalQuotation; }

    public String getPaytype() { return paytype; }
}

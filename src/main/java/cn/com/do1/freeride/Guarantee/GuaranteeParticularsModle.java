/*
 * Detailed record for one insured car: owner and vehicle data, commercial cover flags,
 * compulsory-insurance items and pricing, all kept as strings. Most fields have getters only.
 * Setters exist just for insuranceCompany, insuranceKindDesc and the five policy-period fields at
 * the end. Coded fields hold the text noted beside them, so a selected cover flag is the string 1,
 * not a number or boolean, and any field never filled stays null.
 */
package cn.com.do1.freeride.Guarantee;

/**
 * 保单详细
 */
public class GuaranteeParticularsModle {
    //投保公司
    private String insuranceCompany;
    //险种描述
    private String insuranceKindDesc;
    private String ownerName;                 //车主
    private String insuranceType;              //险种分类	1表示商险
    private String insuranceKind;              //险种编码
    private String groupName;                 //车组名称
    private String groupAddr;                 //车组地址
    private String carNo;                     //车牌号码
    private String brandName;                 //品牌型号
    private String buyTime;                   //上牌时间
    private String city;                      //投保城市
    private String vin;                       //车架号
    private String configMode;                //配置方式	（1出厂配置。2加装配置）
    private String engineNumber;              //发动机号
    private String year;                      //年份
    private String gasDisplacement;           //排量
    private String gear;                      //变速箱	（1手动。2自动）
    private String intdate;                   //生效日期
    private String insuranceSysId;            //保单号
    private String clssx;                     //车损险，0为未选中，1为选中
    private String clssxcheck;                //车损险	不计免赔
    private String qcdqx;                     //全车盗抢险，传递值意义与clssx相同
    private String qcdqxcheck;                //全车盗抢险	不计免赔
    private String dsfzrx;                    //第三方责任险，传递值意义与clssx相同
    private String dsfzrxcheck;               //第三方责任险	不计免赔
    private String sjzwx;                     //司机座位险，传递值意义与clssx相同
    private String sjzwxcheck;                //司机座位险	不计免赔
    private String ckzwx;                     //乘客座位险，传递值意义与clssx相同
    private String ckzwxcheck;                //乘客座位险	不计免赔
    private String blddx;                     //玻璃单独破碎险，传递值意义与clssx相同
    private String clhhx;                     //传递值意义与clssx相同
    private String clhhxcheck;                //不计免赔
    private String zrzr;                      //传递值意义与clssx相同
    private String sszr;                      //传递值意义与clssx相同
    private String sszrcheck;                 //不计免赔
    private String qtdesc;                    //其他附加险，保存其他险种LIST
    private String otherDesc;                 //其他险种描述

    //以下为交强险相关项

    private String strongIntdate;             //生效日期（交强险）
    private String strongInsuranceSysId;      //保单号（交强险）

    //以下为其他参数

    private String storgInsurance;            //是否延保（1表示是，其他表示否）
    private String travelTaxFlag;             //交强险是否含车船税价格（1表示是，其他表示否）
    private String totalQuotation;            //报价总和（保单保费）
    private String paytype;                   //支付方式

    //以下由保单信息添加
    private String startTime;
    private String strongSysId;
    private String strongStartTime;
    private String endTime;
    private String strongEndTime;

    public String getInsuranceCompany() {
        return insuranceCompany;
    }

    /**
     * Apart from the period fields, this and the kind description are the only values this class
     * lets a caller replace.
     */
    public void setInsuranceCompany(String insuranceCompany) {
        this.insuranceCompany = insuranceCompany;
    }

    public String getInsuranceKindDesc() {
        return insuranceKindDesc;
    }

    public void setInsuranceKindDesc(String insuranceKindDesc) {
        this.insuranceKindDesc = insuranceKindDesc;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public String getInsuranceType() {
        return insuranceType;
    }

    public String getInsuranceKind() {
        return insuranceKind;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupAddr() {
        return groupAddr;
    }

    /**
     * Returns the plate as stored; nothing here adds a province prefix or changes letter case.
     */
    public String getCarNo() {
        return carNo;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getBuyTime() {
        return buyTime;
    }

    public String getCity() {
        return city;
    }

    public String getVin() {
        return vin;
    }

    /**
     * Returns the code text, 1 or 2 by the field note, rather than a label; turning it into
     * display text is left to the caller.
     */
    public String getConfigMode() {
        return configMode;
    }

    public String getEngineNumber() {
        return engineNumber;
    }

    public String getYear() {
        return year;
    }

    public String getGasDisplacement() {
        return gasDisplacement;
    }

    /**
     * Same as configMode: the raw code text, 1 for manual and 2 for automatic by the field note.
     */
    public String getGear() {
        return gear;
    }

    public String getIntdate() {
        return intdate;
    }

    public String getInsuranceSysId() {
        return insuranceSysId;
    }

    /**
     * Each cover flag getter returns the raw text, 0 or 1 by the field notes, or null when the
     * flag was never filled; no default is applied.
     */
    public String getClssx() {
        return clssx;
    }

    /**
     * The deductible-waiver flag is a separate field from the cover flag, so either can be set
     * without the other.
     */
    public String getClssxcheck() {
        return clssxcheck;
    }

    public String getQcdqx() {
        return qcdqx;
    }

    public String getQcdqxcheck() {
        return qcdqxcheck;
    }

    public String getDsfzrx() {
        return dsfzrx;
    }

    public String getDsfzrxcheck() {
        return dsfzrxcheck;
    }

    public String getSjzwx() {
        return sjzwx;
    }

    public String getSjzwxcheck() {
        return sjzwxcheck;
    }

    public String getCkzwx() {
        return ckzwx;
    }

    public String getCkzwxcheck() {
        return ckzwxcheck;
    }

    /**
     * Glass cover has no matching check field, unlike most of its neighbours; zrzr below is the
     * other one without one.
     */
    public String getBlddx() {
        return blddx;
    }

    public String getClhhx() {
        return clhhx;
    }

    public String getClhhxcheck() {
        return clhhxcheck;
    }

    public String getZrzr() {
        return zrzr;
    }

    public String getSszr() {
        return sszr;
    }

    public String getSszrcheck() {
        return sszrcheck;
    }

    /**
     * Returns the other-cover list as one string; any splitting into items happens outside this
     * class.
     */
    public String getQtdesc() {
        return qtdesc;
    }

    public String getOtherDesc() {
        return otherDesc;
    }

    /**
     * Compulsory-insurance effective date, kept apart from intdate, which belongs to the
     * commercial policy.
     */
    public String getStrongIntdate() {
        return strongIntdate;
    }

    public String getStrongInsuranceSysId() {
        return strongInsuranceSysId;
    }

    /**
     * By the field note, only the text 1 means extended cover; any other text means no.
     */
    public String getStorgInsurance() {
        return storgInsurance;
    }

    public String getTravelTaxFlag() {
        return travelTaxFlag;
    }

    /**
     * The premium total is text, so it must be parsed before any arithmetic.
     */
    public String getTotalQuotation() {
        return totalQuotation;
    }

    public String getPaytype() {
        return paytype;
    }

    public String getStartTime() {
        return startTime;
    }

    /**
     * Period setters store the value as given, with no check that a start time comes before its
     * end time.
     */
    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getStrongSysId() {
        return strongSysId;
    }

    /**
     * strongSysId is a separate field from strongInsuranceSysId; setting one leaves the other
     * unchanged.
     */
    public void setStrongSysId(String strongSysId) {
        this.strongSysId = strongSysId;
    }

    public String getStrongStartTime() {
        return strongStartTime;
    }

    public void setStrongStartTime(String strongStartTime) {
        this.strongStartTime = strongStartTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getStrongEndTime() {
        return strongEndTime;
    }

    public void setStrongEndTime(String strongEndTime) {
        this.strongEndTime = strongEndTime;
    }
}

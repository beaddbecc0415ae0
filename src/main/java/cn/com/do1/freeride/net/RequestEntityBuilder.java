/*
 * Builds the request bodies the app sends to its server, each as a JSON string with a top-level
 * "method" naming the remote operation and a "params" object carrying its arguments. Most builders
 * start from the string returned by buildCommonData, parse it back into a JSONObject, attach a
 * freshly built params object and serialize the result. Paged list builders either write
 * current_page and count_per_page themselves or take them from generateCommonPageData. All methods
 * are static and share no state, so they can be called in any order. Each JSON builder catches
 * every exception, prints it and returns null instead of throwing; getVideoInfo returns a plain
 * map of query parameters rather than JSON.
 */
package cn.com.do1.freeride.net;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 用来统一生成请求实体否则传递参数的类
 */
public class RequestEntityBuilder {
    /**
     * 生成公共body数据,只有method和params
     *
     * @param method 方法名称
     * @return
     */
    public static String buildCommonData(String method) {
        // Only the "method" key is set here; every caller adds its own "params" after parsing this
        // string back with new JSONObject(String).
        JSONObject jo = new JSONObject();
        try {
            jo.put("method", method);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // For method "appEntity" this returns {"method":"appEntity"}; a null method is not stored
        // as a key, so the result is then {}.
        return jo.toString();
    }

    /**
     * 生成购物车列表数据
     *
     * @param t_index
     * @param t_size
     * @return
     */
    public static String generateShopCartList(int t_index, int t_size) {
        // Stays null if any step below throws, which is how callers learn that building failed.
        String retEntity = null;
        try {
            JSONObject jo = new JSONObject();
            jo.put("method", "appGetScCarList");
            JSONObject paramsData = new JSONObject();
            // Zero means "not given" for both paging values: (0, 10) yields params
            // {"count_per_page":10}, and (0, 0) yields an empty params object.
            if (t_index != 0) paramsData.put("current_page", t_index);
            if (t_size != 0) paramsData.put("count_per_page", t_size);
            jo.put("params", paramsData);
            retEntity = jo.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retEntity;
    }

    /**
     * 生成购物车结算数据
     *
     * @param scCarList 商品Id列表
     * @param paymentType 支付方式
     * @param paymentPrice 支付价格
     * @return
     */
    public static String generateOrderCommitByShopCart(List<String> scCarList, int paymentType, double paymentPrice) {
        String retEntity = null;
        try {
            // Reparsing the buildCommonData string gives an object that already holds "method", so
            // only "params" has to be added.
            JSONObject jo = new JSONObject(buildCommonData("appAddUserOrder"));
            JSONObject paramsData = new JSONObject();
            // org.json refuses NaN or infinite doubles with a JSONException, which the catch turns
            // into a null result.
            paramsData.put("paymentPrice", paymentPrice);
            paramsData.put("paymentType", paymentType);
            // The list is sent as its toString text, so ids a and b arrive as the string "[a, b]"
            // rather than a JSON array; a null list throws a NullPointerException that the catch
            // turns into null.
            paramsData.put("scCarList", scCarList.toString());
            jo.put("params", paramsData);
            retEntity = jo.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retEntity;
    }

    /**
     * 物品结算数据生成
     *
     * @param companyCarId 云购Id
     * @param number 购买数量
     * @param paymentType 支付类型
     * @param paymentPrice 支付价格
     * @return
     */
    public static String generateSoonCommitByShopCart(String companyCarId, int number, int paymentType, double paymentPrice) {
        String retEntity = null;
        try {
            JSONObject jo = new JSONObject(buildCommonData("appAddUserOrders"));
            JSONObject paramsData = new JSONObject();
            paramsData.put("paymentPrice", paymentPrice);
            paramsData.put("paymentType", paymentType);
            paramsData.put("number", number);
            // The id travels as a JSON number here; text such as "12x" or a null id makes
            // parseLong throw NumberFormatException, and the method returns null.
            paramsData.put("companyCarId", Long.parseLong(companyCarId));
            jo.put("params", paramsData);
            retEntity = jo.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retEntity;
    }

    /**
     * Chooses between two banner lists by a string flag and always asks for the first page of 50
     * entries.
     */
    public static String appGetBannerList(String appGetBannerListType) {
        try {
            JSONObject jo = new JSONObject();
            // Only the exact string "1" selects the tool list; any other value selects the second
            // list. A null argument throws here and the method falls through to return null.
            if (appGetBannerListType.equals("1")) {
                jo.put("method", "appGetBannerToolList");
            } else {
                jo.put("method", "appGetBannerIndianaList");
            }
            JSONObject paramsData = new JSONObject();
            paramsData.put("current_page", 1);
            paramsData.put("count_per_page", 50);
            jo.put("params", paramsData);
            return jo.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds the same {"method":..., "params":{}} shape as buildCommonData plus an empty params,
     * but writes the method key directly.
     */
    public static String appGetTime() {
        String retEntity = null;
        try {
            JSONObject jo = new JSONObject();
            jo.put("method", "getSystemTime");
            JSONObject paramsData = new JSONObject();
            jo.put("params", paramsData);
            retEntity = jo.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retEntity;
    }

    public static String hotdetial(String companyCarId) {
        String retEntity = null;
        try {
            JSONObject jo = new JSONObject(buildCommonData("appEntity"));
            JSONObject paramsData = new JSONObject();
            // Unlike generateSoonCommitByShopCart, the car id is sent as a JSON string, not parsed
            // to a number.
            if (companyCarId != null) paramsData.put("companyCarId", companyCarId);
            jo.put("params", paramsData);
            retEntity = jo.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retEntity;
    }

    public static String delCollection(String collectionId) {
        String retEntity = null;
        try {
            JSONObject jo = new JSONObject(buildCommonData("appDelCollection"));
            JSONObject paramsData = new JSONObject();
            if (collectionId != null) paramsData.put("collectionId", collectionId);
            jo.put("params", paramsData);
            retEntity = jo.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retEntity;
    }

    /**
     * Sends the id list in the same toString text form as generateOrderCommitByShopCart; a null
     * list leads to a null result.
     */
    public static String delFaBu(List<String> strings) {
        String retEntity = null;
        try {
            JSONObject jo = new JSONObject(buildCommonData("appDelPersonalCar"));
            JSONObject paramsData = new JSONObject();
            paramsData.put("personalCarIds", strings.toString());
            jo.put("params", paramsData);
            retEntity = jo.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retEntity;
    }

    /**
     * Produces the same body as generateUpdateUserInfo called with only userName set, since both
     * use the "updateUser" method.
     */
    public static String updateUser(String userName) {
        String retEntity = null;
        try {
            JSONObject jo = new JSONObject(buildCommonData("updateUser"));
            JSONObject paramsData = new JSONObject();
            if (userName != null) paramsData.put("userName", userName);
            jo.put("params", paramsData);
            retEntity = jo.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retEntity;
    }

    /**
     * 生成用户头像更新数据
     *
     * @param imgUrl
     * @return
     */
    public static String generateUpdateUserHead(String imgUrl) {
        String retEntity = null;
        try {
            JSONObject jo = new JSONObject(buildCommonData("resetUserImage"));
            JSONObject paramsData = new JSONObject();
            if (imgUrl != null) paramsData.put("imageUrl", imgUrl);
            jo.put("params", paramsData);
            retEntity = jo.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retEntity;
    }

    /**
     * 添加收藏数据
     *
     * @param companyCarId
     * @return
     */
    public static String generateAddOrCancelWish(String companyCarId) {
        String retEntity = null;
        try {
            JSONObject jo = new JSONObject(buildCommonData("appAddCollection"));
            JSONObject paramsData = new JSONObject();
            // The argument is written under the key "personalCarId", not "companyCarId".
            if (companyCarId != null) paramsData.put("personalCarId", companyCarId);
            jo.put("params", paramsData);
            retEntity = jo.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retEntity;
    }

    /**
     * 生成商品详情数据实体
     *
     * @param productid
     * @return
     */
    public static String getProductDetail(String productid) {
        String retEntity = null;
        try {
            JSONObject jo = new JSONObject(buildCommonData("getProductDetail"));
            JSONObject paramsData = new JSONObject();
            if (productid != null) paramsData.put("productId", productid);
            jo.put("params", paramsData);
            retEntity = jo.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retEntity;
    }

    /**
     * Adds a product to the cart with an optional quantity and property list.
     */
    public static String addToShoppingCart(String productId, int nums, List<String> propertyIds) {
        String retEntity = null;
        try {
            JSONObject jo = new JSONObject(buildCommonData("addToShoppingCart"));
            JSONObject paramsData = new JSONObject();
            if (productId != null) paramsData.put("productId", productId);
            // Zero counts as a valid quantity and is sent; only negative values leave "number"
            // out.
            if (nums >= 0) paramsData.put("number", nums);
            // The list object is passed to put as it is, not turned into text with toString as the
            // other list builders do.
            if (propertyIds != null) paramsData.put("productPropertyIds", propertyIds);
            jo.put("params", paramsData);
            retEntity = jo.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retEntity;
    }

    /**
     * 修改密码验证
     *
     * @param accountNo
     * @param password
     * @param randomCode
     */
    public static String findPassword(String accountNo, String password, String randomCode) {
        // Output is identical to generateForgetPwd for the same three arguments; the code is sent
        // under the key "code".
        String retEntity = null;
        try {
            JSONObject jo = new JSONObject(buildCommonData("findPassword"));
            JSONObject paramsData = new JSONObject();
            if (accountNo != null) paramsData.put("accountNo", accountNo);
            if (password != null) paramsData.put("password", password);
            if (randomCode != null) paramsData.put("code", randomCode);
            jo.put("params", paramsData);
            retEntity = jo.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retEntity;
    }

    public static String getPersonCar(String id) {
        String retEntity = null;
        try {
            JSONObject jo = new JSONObject(buildCommonData("appGetPersonalCar"));
            JSONObject paramsData = new JSONObject();
            // No null check is needed to skip the key, because org.json does not store a null
            // value; a null id therefore gives an empty params object.
            paramsData.put("id", id);
            jo.put("params", paramsData);
            retEntity = jo.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retEntity;
    }

    public static String generateGetMJInfo(String userId) {
        String retEntity = null;
        try {
            // Looks up a user by id through the "appGetUser" method; as above, a null userId
            // yields empty params.
            JSONObject jo = new JSONObject(buildCommonData("appGetUser"));
            JSONObject paramsData = new JSONObject();
            paramsData.put("userId", userId);
            jo.put("params", paramsData);
            retEntity = jo.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retEntity;
    }

    /**
     * 获得计算规则
     *
     * @param alias
     */
    public static String getAppPageSet(String alias) {
        String retEntity = null;
        try {
            JSONObject jo = new JSONObject(buildCommonData("getAppPageSet"));
            JSONObject paramsData = new JSONObject();
            // The alias is optional; without it the request carries empty params.
            if (alias != null) paramsData.put("alias", alias);
            jo.put("params", paramsData);
            retEntity = jo.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retEntity;
    }

    /**
     * Same structure as appGetTime: a fixed method name and an empty params object.
     */
    public static String appGetBrandList() {
        String retEntity = null;
        try {
            JSONObject jo = new JSONObject();
            jo.put("method", "appGetBrandList");
            JSONObject paramsData = new JSONObject();
            jo.put("params", paramsData);
            retEntity = jo.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retEntity;
    }
    /**
     * 修改密码提交
     *
     * @param password
     * @param newPassword
     */
    public static String generateChangePwd(String password, String newPassword) {
        String retEntity = null;
        try {
            JSONObject jo = new JSONObject(buildCommonData("updatePassword"));
            JSONObject paramsData = new JSONObject();
            // Either password may be omitted, so a call with two nulls still produces a valid body
            // with empty params.
            if (password != null) paramsData.put("password", password);
            if (newPassword != null) paramsData.put("newPassword", newPassword);
            jo.put("params", paramsData);
            retEntity = jo.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retEntity;
    }

    /**
     * 用户信息修改提交
     *
     * @param userName 用户名
     * @param tel      手机号码
     * @param birthday 生日
     * @param email    电子邮箱
     * @param job      工作
     * @param school   学校
     * @param acca     住址
     * @param weixin   微信
     * @param qq       QQ号
     * @param weibo    微博号
     * @return
     */
    public static String generateUpdateUserInfo(String userName, String tel, String birthday,
                                                String email, String job, String school,
                                                String acca, String weixin, String qq,
                                                String weibo) {
        String retEntity = null;
        try {
            // Each of the ten profile fields is independent and optional: only non-null arguments
            // become keys, so a call with just tel and email set sends exactly those two.
            JSONObject jo = new JSONObject(buildCommonData("updateUser"));
            JSONObject paramsData = new JSONObject();
            if (userName != null) paramsData.put("userName", userName);
            if (tel != null) paramsData.put("tel", tel);
            if (birthday != null) paramsData.put("birthday", birthday);
            if (email != null) paramsData.put("email", email);
            if (job != null) paramsData.put("job", job);
            if (school != null) paramsData.put("school", school);
            // The address argument is sent under the key "acca".
            if (acca != null) paramsData.put("acca", acca);
            if (weixin != null) paramsData.put("weixin", weixin);
            if (qq != null) paramsData.put("qq", qq);
            if (weibo != null) paramsData.put("weibo", weibo);
            jo.put("params", paramsData);
            retEntity = jo.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retEntity;
    }

    /**
     * Shared paging helper that returns the params object itself, not a string, so callers can add
     * more keys before attaching it.
     */
    public static JSONObject generateCommonPageData(int t_index, int t_size){
        JSONObject paramsData = null;
        try {
            paramsData = new JSONObject();
            // Same zero-means-absent rule as generateShopCartList: (2, 0) gives
            // {"current_page":2}.
            if (t_index != 0) paramsData.put("current_page", t_index);
            if (t_size != 0) paramsData.put("count_per_page", t_size);
        } catch (Exception e) {
            e.printStackTrace();
            // Forces a null return on failure; a caller that then calls put on it throws a
            // NullPointerException, which its own catch turns into a null body.
            paramsData = null;
        }
        return paramsData;
    }

    /**
     *  验证邀请码生成
     *
     * @param invitationCode
     */
    public static String input_code(String invitationCode) {
        String retEntity = null;
        try {
            JSONObject jo = new JSONObject(buildCommonData("appVerificationInvitationCode"));
            JSONObject paramsData = new JSONObject();
            if (invitationCode != null)
                paramsData.put("myInvitationCode", invitationCode);
            jo.put("params", paramsData);
            retEntity = jo.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retEntity;
    }

    /**
     * 忘记密码请求数据生成
     *
     * @param accountNo
     * @param password
     * @param randomCode
     */
    public static String generateForgetPwd(String accountNo, String password, String randomCode) {
        String retEntity = null;
        try {
            // Builds the same "findPassword" body as findPassword, field for field.
            JSONObject jo = new JSONObject(buildCommonData("findPassword"));
            JSONObject paramsData = new JSONObject();
            if (accountNo != null) paramsData.put("accountNo", accountNo);
            if (password != null) paramsData.put("password", password);
            if (randomCode != null) paramsData.put("code", randomCode);
            jo.put("params", paramsData);
            retEntity = jo.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retEntity;
    }

    /**
     *  首页界面数据
     *
     * @param t_index
     * @param t_size
     */
    public static String PaiFang(int t_index, int t_size) {
        String retEntity = null;
        try {
            // The paging arguments are not read; params is always an empty object.
            JSONObject jo = new JSONObject(buildCommonData("appListEntity"));
            JSONObject paramsData = new JSONObject();
            jo.put("params", paramsData);
            retEntity = jo.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retEntity;
    }
    public static String peocount(String peocount) {
        String retEntity = null;

        try {

            JSONObject jo = new JSONObject(buildCommonData("appCountUser"));

            JSONObject paramsData = new JSONObject();

            // The argument is sent under the key "invitationCode"; a null value leaves params
            // empty.
            paramsData.put("invitationCode",peocount);

            jo.put("params", paramsData);

            retEntity = jo.toString();

        } catch (Exception e) {

            e.printStackTrace();

        }

        return retEntity;

    }

    public static String Jij(int t_index, int t_size) {
        String retEntity = null;
        try {
            JSONObject jo = new JSONObject();
            // Writes the method key directly instead of going through buildCommonData, with the
            // same resulting shape.
            jo.put("method", "appGetJiJangList");
            JSONObject paramsData = new JSONObject();
            // Both paging values are written even when zero, unlike generateCommonPageData: (0,
            // 20) sends current_page 0.
            paramsData.put("current_page", t_index);
            paramsData.put("count_per_page", t_size);
            jo.put("params", paramsData);
            retEntity = jo.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retEntity;
    }
    public static String daojishi(String companyCarId) {
        String retEntity = null;
        try {
            JSONObject jo = new JSONObject();
            jo.put("method", "appGetSnatchDetail");
            JSONObject paramsData = new JSONObject();
            // The car id stays a string here; a null id leaves params empty.
            paramsData.put("companyCarId", companyCarId);
            jo.put("params", paramsData);
            retEntity = jo.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retEntity;
    }

    // 支付回调
    public static String doupay(String orderno, String totalprice) {
        String retEntity = null;
        try {
            JSONObject jo = new JSONObject(buildCommonData("appDouPayNotify"));
            JSONObject paramsData = new JSONObject();
            // Both order number and total price are sent as JSON strings, exactly as passed in.
            paramsData.put("orderno", orderno);
            paramsData.put("totalprice", totalprice);

            jo.put("params", paramsData);
            retEntity = jo.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retEntity;
    }
    public static String sd_share(String companyCarId, int t_index, int t_size) {
        String retEntity = null;
        try {
            JSONObject jo = new JSONObject();
            jo.put("method", "appGetListByCompanyCarId");
            // Paging keys come from the shared helper, so zero values are left out before the car
            // id is added.
            JSONObject paramsData = generateCommonPageData(t_index,t_size);
            paramsData.put("companyCarId", companyCarId);
            jo.put("params", paramsData);
            retEntity = jo.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retEntity;
    }

    /**
     * 晒单 数据
     *
     * @param t_index
     * @param t_size
     */
    public static String sd_share_f(int t_index, int t_size) {
        String retEntity = null;
        try {
            JSONObject jo = new JSONObject();
            jo.put("method", "appBaskListEntity");
            // Params hold only the paging keys, so (0, 0) sends an empty params object.
            JSONObject paramsData = generateCommonPageData(t_index, t_size);
            jo.put("params", paramsData);
            retEntity = jo.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retEntity;
    }

    public static String wangqi(int t_index, int t_size, String companyCarId) {
        String retEntity = null;
        try {
            JSONObject jo = new JSONObject();
            jo.put("method", "appGetWangQiList");
            JSONObject paramsData = generateCommonPageData(t_index, t_size);
            // The car id is added after paging, to the same object the helper returned.
            paramsData.put("companyCarId", companyCarId);
            jo.put("params", paramsData);
            retEntity = jo.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retEntity;
    }

    public static String getLuckno(int t_index, int t_size, String companyCarId) {
        String retEntity = null;
        try {
            JSONObject jo = new JSONObject(buildCommonData("appGetLuckyList"));
            JSONObject paramsData = new JSONObject();
            // Paging values are written directly, so zeros are sent, as in Jij.
            paramsData.put("current_page", t_index);
            paramsData.put("count_per_page", t_size);
            paramsData.put("companyCarId",companyCarId);
            jo.put("params", paramsData);
            retEntity = jo.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retEntity;
    }

    /**
     * Search request with paging plus ten filters; filter names are mapped to server keys as
     * written below.
     */
    public static String getCar(int t_index, int t_size, String name, String type, String brandId, String typeParam,
                                String price, String newDegree, String mileage, String engine, String color, String insurance) {
        String retEntity = null;
        try {
            JSONObject jo = new JSONObject();
            jo.put("method", "appSearchCarList");
            JSONObject paramsData = generateCommonPageData(t_index, t_size);
            // Null filters become empty strings so every filter key is always present in the body,
            // e.g. a null color still sends "carColorId":"".
            paramsData.put("carName", name == null ? "" : name);
            paramsData.put("sortBy", type == null ? "" : type);
            paramsData.put("carModelId", typeParam == null ? "" : typeParam);
            paramsData.put("brandId", brandId == null ? "" : brandId);
            paramsData.put("price", price == null ? "" : price);
            paramsData.put("carDate", newDegree == null ? "" : newDegree);
            paramsData.put("mileage", mileage == null ? "" : mileage);
            paramsData.put("dischargeDbId", engine == null ? "" : engine);
            paramsData.put("carColorId", color == null ? "" : color);
            paramsData.put("maintain", insurance == null ? "" : insurance);
            // The status filter is fixed at 1 on every search.
            paramsData.put("status", 1);
            jo.put("params", paramsData);
            retEntity = jo.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retEntity;
    }

    /**
     * 通过商品主类获取商品
     *
     * @return
     */
    public static String generateProdListByMainType(String typeId, int t_index, int t_size) {
        String retData = null;
        try {
            JSONObject jo = new JSONObject(buildCommonData("getAppProductsByType"));
            JSONObject paramsData = generateCommonPageData(t_index, t_size);
            // The type filter is optional and joins whatever paging keys the helper kept.
            if (typeId != null) paramsData.put("type", typeId);
            jo.put("params", paramsData);
            retData = jo.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retData;
    }

    public static String canyu(int t_index, int t_size, String companyCarId) {
        String retEntity = null;
        try {
            JSONObject jo = new JSONObject();
            jo.put("method", "appGetUserList");
            JSONObject paramsData = new JSONObject();
            // Same unconditional paging as Jij, plus the car id.
            paramsData.put("current_page", t_index);
            paramsData.put("count_per_page", t_size);
            paramsData.put("companyCarId", companyCarId);
            jo.put("params", paramsData);
            retEntity = jo.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retEntity;
    }

    public static String jisuan(int t_index, int t_size) {
        String retEntity = null;
        try {
            JSONObject jo = new JSONObject();
            jo.put("method", "appGetAllUserLastList");
            JSONObject paramsData = new JSONObject();
            // Only paging is sent, with zero values included.
            paramsData.put("current_page", t_index);
            paramsData.put("count_per_page", t_size);
            jo.put("params", paramsData);
            retEntity = jo.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retEntity;
    }

    public static String appAddScCar(String companyCarId, String number) {
        String retEntity = null;
        try {
            JSONObject jo = new JSONObject(buildCommonData("appAddScCar"));
            JSONObject paramsData = new JSONObject();
            paramsData.put("companyCarId", companyCarId);
            // Quantity is sent as the string passed in, not as a number as in
            // generateSoonCommitByShopCart.
            paramsData.put("number", number);
            jo.put("params", paramsData);
            retEntity = jo.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retEntity;
    }

    /**
     * Unlike the other builders, this returns a key/value map for a video request instead of a
     * JSON body.
     */
    public static HashMap<String,String> getVideoInfo(String vid) {

        // A new map on each call, so callers can change it without affecting later calls.
        HashMap<String, String> params = new HashMap<String, String>();

        String readApiKey = "YOUR_READ_TOKEN";
        String videoId = vid;
        String responseFormat = "json";

        // The token is a fixed string constant; vid and the "json" format are the only other
        // entries, giving a map of exactly three keys.
        params.put("readtoken", readApiKey);
        params.put("vid", videoId);
        params.put("format", responseFormat);

        return params;
    }




}

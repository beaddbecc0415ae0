/*
 * Plain data holder for four strings (id, registerTimeEndV2, carValuation, companyName) with
 * getters only. Nothing in the class assigns the fields.
 */
package cn.com.do1.freeride.Model;

public class HomeThree {
    private String id;
    private String registerTimeEndV2;
    private String carValuation;
    private String companyName;

    public String getId() {
        return id;
    }

    public String getRegisterTimeEndV2() {
        return registerTimeEndV2;
    }

    public String getCarValuation() {
        return carValuation;
    }

    public String getCompanyName() {
        return companyName;
    }
}

package app.melledor.com.adapter;

/**
 * 代驾计价标准：另有附加费、分时段价格和起步里程
 */
public class AgentStructs extends WebSameCarStructs {
    private String addPrice;
    private String carPriceBy6_21;
    private String carPriceBy21_1;
    private String carPriceBy1_6;
    private String carStepLength;

    public String getAddPrice() {
        return addPrice;
    }

    public void setAddPrice(String addPrice) {
        this.addPrice = addPrice;
    }

    public String getCarPriceBy6_21() {
        return carPriceBy6_21;
    }

    public void setCarPriceBy6_21(String carPriceBy6_21) {
        this.carPriceBy6_21 = carPriceBy6_21;
    }

    public String getCarPriceBy21_1() {
        return carPriceBy21_1;
    }

    public void setCarPriceBy21_1(String carPriceBy21_1) {
        this.carPriceBy21_1 = carPriceBy21_1;
    }

    public String getCarPriceBy1_6() {
        return carPriceBy1_6;
    }

    public void setCarPriceBy1_6(String carPriceBy1_6) {
        this.carPriceBy1_6 = carPriceBy1_6;
    }

    public String getCarStepLength() {
        return carStepLength;
    }

    public void setCarStepLength(String carStepLength) {
        this.carStepLength = carStepLength;
    }
}

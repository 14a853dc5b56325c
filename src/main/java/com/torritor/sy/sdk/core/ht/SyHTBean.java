/*
 * Serializable holder for the risk control settings: a master switch, an anti-cheat switch, a
 * product id and a nested pair of business ids. SyHTProtectUtil stores it as JSON through
 * setSyConfig and reads it back in getSyConfig. It then consults the bean when it resolves the
 * product id, the register business id and whether risk control is on.
 */
package com.torritor.sy.sdk.core.ht;

import java.io.Serializable;

/**
 * 初始化 返回 易盾配置
 *
 */
public class SyHTBean implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * initHTProtect and getHTProtectToken read this only when a cached config exists; if it is
     * false there, neither starts the SDK nor requests a token. A new bean starts with false.
     */
    private boolean riskControlSwitch ;//风控 总开关

    private boolean riskControlAntiCheatSwitch ;//防作弊 开关

    /**
     * Used only when the caller of initHTProtect passes an empty product id, and then preferred
     * over the WX_HT_PRODUCT_ID meta-data.
     */
    private String yiDunProductId ;//网易产品id

    private YdBusinessIdDTO yiDunBusinessIdMap ;

    public boolean getRiskControlSwitch(){
        return riskControlSwitch;
    }

    public void setRiskControlSwitch(boolean riskControlSwitch){
        this.riskControlSwitch = riskControlSwitch;
    }

    public boolean getRiskControlAntiCheatSwitch(){
        return riskControlAntiCheatSwitch;
    }

    public void setRiskControlAntiCheatSwitch(boolean riskControlAntiCheatSwitch){
        this.riskControlAntiCheatSwitch = riskControlAntiCheatSwitch;
    }

    public String getYiDunProductId(){
        return yiDunProductId;
    }

    public void setYiDunProductId(String yiDunProductId){
        this.yiDunProductId = yiDunProductId;
    }


    public YdBusinessIdDTO getYiDunBusinessIdMap(){
        return yiDunBusinessIdMap;
    }

    public void setYiDunBusinessIdMap(YdBusinessIdDTO yiDunBusinessIdMap){
        this.yiDunBusinessIdMap = yiDunBusinessIdMap;
    }



    public static class YdBusinessIdDTO implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Fallback for getHTProtectToken when the caller gives no business id; a non-empty value
         * here wins over the WX_HT_BUSINESS_ID_REGISTER meta-data.
         */
        private String businessIdRegister ;

        private String businessIdAntiCheating ;

        public String getBusinessIdRegister(){
            return businessIdRegister;
        }

        public void setBusinessIdRegister(String businessIdRegister){
            this.businessIdRegister = businessIdRegister;
        }

        public String getBusinessIdAntiCheating(){
            return businessIdAntiCheating;
        }

        public void setBusinessIdAntiCheating(String businessIdAntiCheating){
            this.businessIdAntiCheating = businessIdAntiCheating;
        }
    }

}

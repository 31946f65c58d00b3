/*
 * The host keeps the current step, the status and one shared form, so certification steps can read
 * and change them and ask for a different step.
 */
package com.galraria.hyc.listener;

import com.galraria.hyc.model.DriverCertModel;

/**
 * 驾驶员认证各步骤与宿主 Activity 之间的回调；表单数据由宿主持有，各步骤共用
 */
public interface DriverCertListener {

    String getStep();

    void setStep(String step);

    DriverCertModel getDriverCertModel();

    void setDriverCertModel(DriverCertModel model);

    void changeFragment(String step);

    String getStatus();

    void setStatus(String status);
}

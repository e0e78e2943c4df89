package com.valnetix.gukedayisheng.bean;

/**
 * A recommended disease class on the home screen's strip (RecommendDiseaseClass of GetForHomePage):
 * the same record as RecommendDiseaseBean.
 */
public class AssistFunctionBean extends RecommendDiseaseBean {
}

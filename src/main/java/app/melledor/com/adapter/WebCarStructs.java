package app.melledor.com.adapter;

/**
 * 快车计价标准，字段与代驾相同
 */
public class WebCarStructs extends AgentStructs {
}

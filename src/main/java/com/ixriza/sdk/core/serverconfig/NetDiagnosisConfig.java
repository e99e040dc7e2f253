package com.ixriza.sdk.core.serverconfig;

/**
 * 服务端下发的网络诊断配置（节点 diagnosisConfig）。ServerConfig holds it; no code in this tree
 * reads a field of it, so none is declared.
 */
public class NetDiagnosisConfig {
}

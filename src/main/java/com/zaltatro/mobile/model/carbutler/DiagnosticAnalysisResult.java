/*
 * Wraps a response whose result is a list of DiagnosticAnalysisData; the list is null until
 * setResult is called, and is then stored and returned as the same reference.
 */
package com.zaltatro.mobile.model.carbutler;

import com.zaltatro.mobile.model.BaseData2;

import java.util.List;

/**
 * 一键诊断
 */
public class DiagnosticAnalysisResult extends BaseData2 {
    private List<DiagnosticAnalysisData> result;

    public List<DiagnosticAnalysisData> getResult() {
        return result;
    }

    public void setResult(List<DiagnosticAnalysisData> result) {
        this.result = result;
    }
}

package com.zaltatro.mobile.model.carbutler;

import java.io.Serializable;

public class DiagnosticAnalysisData implements Serializable {
}

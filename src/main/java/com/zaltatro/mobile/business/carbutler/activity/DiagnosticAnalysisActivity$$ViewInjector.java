/*
 * Binds the two view fields of DiagnosticAnalysisActivity by finding the title bar and recycler
 * view ids in the given root view and casting each to its field type.
 */
package com.zaltatro.mobile.business.carbutler.activity;

import android.view.View;

import com.zaltatro.mobile.R;

public class DiagnosticAnalysisActivity$$ViewInjector {
    public DiagnosticAnalysisActivity$$ViewInjector(final DiagnosticAnalysisActivity target, View root) {
        target.titleBar = (com.mitador.ui.views.TitleBar) root.findViewById(R.id.title_bar);
        target.mDiagmosticAnalysisRecycler = (androidx.recyclerview.widget.RecyclerView) root.findViewById(R.id.mushroom_diagmostic_analysis_recycler);
    }
}

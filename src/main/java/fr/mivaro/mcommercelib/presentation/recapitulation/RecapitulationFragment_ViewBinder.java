/*
 * Gives ButterKnife the binder for RecapitulationFragment. bind returns a
 * RecapitulationFragment_ViewBinding, which both fills the view fields and later clears them.
 */
package fr.mivaro.mcommercelib.presentation.recapitulation;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class RecapitulationFragment_ViewBinder implements ViewBinder<RecapitulationFragment> {
    @Override public Unbinder bind(final Finder finder, final RecapitulationFragment target, Object source) {
        return new RecapitulationFragment_ViewBinding<>(target, finder, source);
    }
}

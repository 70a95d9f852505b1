package com.mathworks.license_agreement_dialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

/**
 * Moves focus through the given components in the given order, wrapping around at both ends and
 * passing over any component that cannot take focus now (not visible, enabled and focusable).
 */
final class LicenseAgreementFocusTraversalPolicy extends FocusTraversalPolicy {
    private final List<JComponent> focusOrder;

    /**
     * @param focusOrder components in the order that Tab visits them
     */
    LicenseAgreementFocusTraversalPolicy(List<JComponent> focusOrder) {
        this.focusOrder = new ArrayList<JComponent>(focusOrder);
    }

    @Override
    public Component getComponentAfter(Container aContainer, Component aComponent) {
        return find(focusOrder.indexOf(aComponent), 1);
    }

    @Override
    public Component getComponentBefore(Container aContainer, Component aComponent) {
        // A component outside the list counts as lying past its end, as it does for Tab.
        int index = focusOrder.indexOf(aComponent);
        return find(index < 0 ? focusOrder.size() : index, -1);
    }

    @Override
    public Component getFirstComponent(Container aContainer) {
        return find(-1, 1);
    }

    @Override
    public Component getLastComponent(Container aContainer) {
        return find(focusOrder.size(), -1);
    }

    @Override
    public Component getDefaultComponent(Container aContainer) {
        return getFirstComponent(aContainer);
    }

    /**
     * Steps from the given index, wrapping around, to the first component that can take focus.
     *
     * @return that component, or null when none of them can take focus
     */
    private Component find(int startIndex, int step) {
        int size = focusOrder.size();
        for (int i = 1; i <= size; i++) {
            JComponent candidate = focusOrder.get(Math.floorMod(startIndex + i * step, size));
            if (candidate.isVisible() && candidate.isEnabled() && candidate.isFocusable()) {
                return candidate;
            }
        }
        return null;
    }
}

/*
 * Stand-in for SectionedRecyclerViewAdapter (luizgrp) in the 1.x form the square calls, which no
 * registry serves with AndroidX types: a section that is always shown in its loaded state.
 */
package io.github.luizgrp.sectionedrecyclerviewadapter;

public abstract class StatelessSection extends Section {

    public StatelessSection(SectionParameters parameters) {
        super(parameters);
    }
}

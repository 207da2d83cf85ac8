package com.jaltalia.videoeditor.ui.fragments;

/**
 * The store sells the pro version, so it reuses that screen, header and purchase flow.
 */
public class Fragment_Store extends Fragment_Proversion {
}

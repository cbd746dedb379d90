/*
 * Stand-in for Gluon Glisten's ProgressBar: Gluon Glisten is served by no package registry here.
 * It is a plain JavaFX ProgressBar (indeterminate by default), enough for the views that show it
 * while data loads.
 */
package com.gluonhq.charm.glisten.control;

public class ProgressBar extends javafx.scene.control.ProgressBar {
}

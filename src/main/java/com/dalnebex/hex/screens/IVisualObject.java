/*
 * Visual object that can be added to, removed from, and shown on layers.
 */
package com.dalnebex.hex.screens;

import org.andengine.entity.IEntity;

public interface IVisualObject {

    void addToLayer(IEntity layer);
    void removeFromLayer(IEntity layer);
    void setVisible(boolean visible);
}

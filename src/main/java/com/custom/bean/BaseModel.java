package com.custom.bean;

import java.io.Serializable;

/**
 * Base of every data model; models are passed in intents and bundles, so they are Serializable.
 */
public class BaseModel implements Serializable {
}

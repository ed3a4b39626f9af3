/*
 * Serializable consultation entry: boxed ids that may be null, text, a single image, creation time
 * and an image list.
 */
package com.obdavia.core.bean;

import java.io.Serializable;
import java.util.List;

public class ConsultList implements Serializable {
     public Integer consultationId;
     public Integer singleId;
     public String information;
     public String image;
     public String creatTime;
     public List<String> images;
}

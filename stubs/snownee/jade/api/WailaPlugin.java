// Stand-in for Jade's @WailaPlugin: marks a plug-in class Jade finds by scanning and builds with its no-arg constructor.
package snownee.jade.api;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME) @Target(ElementType.TYPE)
public @interface WailaPlugin {}

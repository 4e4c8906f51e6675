/*
 * Keeps one shared table of named colors as hex strings, filled with defaults in a static block
 * and optionally overridden from a properties file at a URL; GetColor decodes an entry on each
 * call, so values loaded later apply to lookups made afterwards.
 */
package graphics;

import java.awt.Color;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

/**
 * Properties used for drawing graphics.
 */
public class GraphicsProperties {
    private static Properties prop = new Properties();

    static {
        prop.setProperty("ForegroundColor", "#000000");
        prop.setProperty("BackgroundColor", "#FFFFFF");
        prop.setProperty("ForegroundTextColor", "#000000");
        prop.setProperty("BackgroundTextColor", "#FFFFFF");
        prop.setProperty("BackgroundColor2", "#DFDFDF");
        prop.setProperty("SpectralModelColor", "#FF0000");
        prop.setProperty("RangeColor", "#0000FF");
        prop.setProperty("GhostColor", "#804040");
        prop.setProperty("CrossHairColor", "#FF8080");
        prop.setProperty("RubberBandColor", "#804040");
        prop.setProperty("GridColor", "#00C000");
        prop.setProperty("BoxColor", "#0000FF");
    }

//== PUBLIC METHODS ===========================================================

    /** Retrieves a color. */
    public static Color GetColor(String which) {
        try {
            // Unknown keys fall back to black through the default string.
            return Color.decode(prop.getProperty(which, "#000"));
        } catch(NumberFormatException noe) {
            // Reached when a stored value is not a number Color.decode accepts, such as a color
            // name loaded from a file.
            return Color.black;
        }
    }

    public static void InitializeProperties(URL url) {
        //If the user supplies his properties use them,
        //otherwise use the default properties.
        try (InputStream in = url.openStream()) {
            // Loaded keys replace matching defaults and other keys keep theirs; any failure,
            // including a null url, is ignored.
            prop.load(in);
        } catch(Exception exp) {;}
    }
} // THE END

package rendaria;

public interface SmallestWidthSource {
    /**
     * The screen size category of the device, from the "dynamic_screen_smallest_width" resource.
     */
    String getSmallestWidth();
}

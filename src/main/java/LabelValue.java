/**
 * Mutable pair of a text label and an integer value.
 */
final class LabelValue

{

    public String label;
    public int value;

    public LabelValue() {
        label = "";
        value = 0;
    }

    public LabelValue(String l, int v) {
        label = l;
        value = v;
    }
}

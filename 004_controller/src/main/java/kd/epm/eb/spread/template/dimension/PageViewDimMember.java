package kd.epm.eb.spread.template.dimension;

/**
 * The member a page or hidden dimension has in one report.
 */
public class PageViewDimMember implements IDimensionMember {
    private final String number;

    public PageViewDimMember(String number) {
        this.number = number;
    }

    @Override
    public String getNumber() {
        return number;
    }
}

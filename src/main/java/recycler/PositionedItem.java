package recycler;

/** An item kept at a slot position, which moves when gaps are inserted or removed before it. */
public class PositionedItem {
  public int position;

  public PositionedItem(int position) {
    this.position = position;
  }
}

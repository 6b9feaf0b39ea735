package me.frankly.model.newmodel;

/**
 * Base of the models that carry an id. Two entities are the same item when their ids are equal.
 */
public class UniqueEntity {
    protected String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof UniqueEntity)) {
            return false;
        }
        String otherId = ((UniqueEntity) o).getId();
        String ownId = getId();
        return ownId != null && ownId.equals(otherId);
    }

    /**
     * From the id once one is set, else the object's own hash: FeedFragment makes a card's id from
     * its hash before the card has the content getId() reads.
     */
    @Override
    public int hashCode() {
        return id == null ? super.hashCode() : id.hashCode();
    }
}

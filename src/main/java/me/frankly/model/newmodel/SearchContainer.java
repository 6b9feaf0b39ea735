/*
 * Wraps one search hit whose type string says which of five payloads is set: a user, channel,
 * category list, tag or invitable user. getId builds an identity from the type and that payload's
 * own id and caches it in the inherited id field, so type and the matching payload must both be
 * set before the first call.
 */
package me.frankly.model.newmodel;

import me.frankly.model.response.InvitableUser;

public class SearchContainer extends UniqueEntity{
    public static final String TYPE_TAG = "tag";
    public static final String TYPE_USER = "user";
    public static final String TYPE_CHANNEL = "channel";
    public static final String TYPE_INVITABLE = "invitable";
    public static final String TYPE_CATEGORY_LIST = "list";

    private String type;

    private UniversalUser user;
    private Channel channel;
    private CategoryModel list;
    private TagModel tag;
    private InvitableUser invitable;

    public UniversalUser getUser() {
        return user;
    }

    public void setUser(UniversalUser user) {
        this.user = user;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }



    @Override
    public String getId() {
        // Computed once; later changes to type or to the payload leave the cached id unchanged.
        if (id == null) {
            // A null type throws here, and a type matching none of the constants yields just the
            // type and '#'. For example, type "user" with a user id of "42" gives "user#42", which
            // stays distinct from a tag that also has id "42".
            StringBuilder builder = new StringBuilder(type).append('#');
            if (type.equals(TYPE_USER))
                builder.append(getUser().getId());
            else if (type.equals(TYPE_TAG))
                builder.append(getTag().getId());
            else if (type.equals(TYPE_CATEGORY_LIST))
                builder.append(getGroup().getId());
            else if (type.equals(TYPE_CHANNEL))
                builder.append(getChannel().getId());
            else if (type.equals(TYPE_INVITABLE))
                builder.append(getInvitable().getId());
            id = builder.toString();
        }
        return id;
    }

    public TagModel getTag() {
        return tag;
    }

    public void setTag(TagModel tag) {
        this.tag = tag;
    }

    public InvitableUser getInvitable() {
        return invitable;
    }

    public void setInvitable(InvitableUser invitable) {
        this.invitable = invitable;
    }

    public Channel getChannel() {
        return channel;
    }

    public CategoryModel getGroup() {
        return list;
    }

    public void setGroup(CategoryModel list) {
        this.list = list;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }
}

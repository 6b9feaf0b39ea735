/*
 * Wraps one feed or discover item of any of several kinds, with a string type saying which of its
 * payload fields holds the item. Callers set the type and the matching payload through the
 * accessors. getId then builds and caches a key of the form type#payloadId, and getIdWithoutPrefix
 * returns the bare payload id for a smaller set of types. Two static sets list item type strings
 * and action card type strings. The list payload holds a stream of further containers, so items
 * can nest.
 */
package me.frankly.model.response;

import java.util.HashSet;

import me.frankly.model.LocalCardModel;
import me.frankly.model.newmodel.CategoryModel;
import me.frankly.model.newmodel.ContactModel;
import me.frankly.model.newmodel.PendingVideoModel;
import me.frankly.model.newmodel.PostObject;
import me.frankly.model.newmodel.QuestionObject;
import me.frankly.model.newmodel.StreamHolder;
import me.frankly.model.newmodel.SurveyModel;
import me.frankly.model.newmodel.UniqueEntity;
import me.frankly.model.newmodel.UniversalUser;
import me.frankly.model.newmodel.UserQuestionsContainer;
import me.frankly.model.sale.ShopModel;

public class DiscoverableObjectsContainer extends UniqueEntity {

    /**
     * Item type strings, matching the TYPE_ constants below except that pending_answer,
     * local_card, upload_profile_video and default are absent. It is a public mutable set, so any
     * code can add to it.
     */
    public static HashSet<String> ACCEPTED_TYPE = new HashSet<>();

    static {
        ACCEPTED_TYPE.add("post");
        ACCEPTED_TYPE.add("questions");
        ACCEPTED_TYPE.add("user");
        ACCEPTED_TYPE.add("shop");
        ACCEPTED_TYPE.add("survey_entry");
        ACCEPTED_TYPE.add("question");
        ACCEPTED_TYPE.add("list");
        ACCEPTED_TYPE.add("action_card");
        ACCEPTED_TYPE.add("contest");
        ACCEPTED_TYPE.add("contact");
        ACCEPTED_TYPE.add("category");
    }

    /**
     * Sub-type strings for action cards; none of them is an item type, and none appears among the
     * TYPE_ constants.
     */
    public static HashSet<String> ACCEPTED_ACTION_CARD_TYPE_FEED = new HashSet<>();

    static {
        ACCEPTED_ACTION_CARD_TYPE_FEED.add("banner");
        ACCEPTED_ACTION_CARD_TYPE_FEED.add("frankster_day");
        ACCEPTED_ACTION_CARD_TYPE_FEED.add("invite_friends");
        ACCEPTED_ACTION_CARD_TYPE_FEED.add("graphics");
        ACCEPTED_ACTION_CARD_TYPE_FEED.add("button");
    }

    /**
     * Values of the type field that getId and getIdWithoutPrefix compare against. TYPE_UPLOAD and
     * TYPE_DEFAULT have no branch of their own in either method.
     */
    public final static String TYPE_DEFAULT = "default", TYPE_POST = "post", TYPE_SIGNLE_QUESTION = "questions",
            TYPE_PENDING_ANSWER = "pending_answer", TYPE_USER = "user", TYPE_USER_LIST = "list", TYPE_SHOP = "shop",
            TYPE_SURVEY = "survey_entry", TYPE_QUESTION = "question", TYPE_LOCAL_CARD = "local_card", TYPE_UPLOAD = "upload_profile_video",
            TYPE_ACTION_CARD = "action_card", TYPE_CONTEST = "contest", TYPE_CONTACT = "contact", TYPE_CATEGORY = "category";

    /**
     * Starts as TYPE_DEFAULT, so a container whose type is never set takes its key from the
     * header, if there is one, in getId.
     */
    private String type = TYPE_DEFAULT;

    private PostObject post;
    private UniversalUser user;
    private UserQuestionsContainer questions;
    private QuestionObject question;
    private LocalCardModel localCardModel;
    private PendingVideoModel pendingVideoModel;
    private HeaderModel header;
    private ShopModel shop;
    private CategoryModel category;
    private SurveyModel survey_entry;
    /**
     * Holds child containers, which lets a list item carry further items of any type, including
     * more lists.
     */
    private StreamHolder<DiscoverableObjectsContainer> list;
    private ActionCard action_card;
    private ContestCard contest;
    private ContactModel contact;

    public ContactModel getContactModel() {
        return contact;
    }

    public void setContactModel(ContactModel contact) {
        this.contact = contact;
    }

    public ContestCard getContestCard() {
        return contest;
    }

    public void setContestCard(ContestCard contest) {
        this.contest = contest;
    }

    public ActionCard getAction_card() {
        return action_card;
    }

    public void setAction_card(ActionCard action_card) {
        this.action_card = action_card;
    }

    public HeaderModel getHeader() {
        return header;
    }

    public void setHeader(HeaderModel header) {
        this.header = header;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public PostObject getPost() {
        return post;
    }

    public void setPost(PostObject post) {
        this.post = post;
    }

    /**
     * Reads the category payload; the channel and category names refer to the same field.
     */
    public CategoryModel getchannel() {
        return category;
    }

    public void setChannel(CategoryModel category) {
        this.category = category;
    }

    public UniversalUser getUser() {
        return user;
    }

    public void setUser(UniversalUser user) {
        this.user = user;
    }

    public UserQuestionsContainer getQuestions() {
        return questions;
    }

    public void setQuestions(UserQuestionsContainer questions) {
        this.questions = questions;
    }

    public PendingVideoModel getPendingVideoModel() {
        return pendingVideoModel;
    }

    public void setPendingVideoModel(PendingVideoModel pendingVideoModel) {
        this.pendingVideoModel = pendingVideoModel;
    }

    public ShopModel getShopModel() {
        return shop;
    }

    public void setShopModel(ShopModel shop) {
        this.shop = shop;
    }

    public SurveyModel getSurveyModel() {
        return survey_entry;
    }

    public void setSurveyModel(SurveyModel survey_entry) {
        this.survey_entry = survey_entry;
    }

    public QuestionObject getQuestion() {
        return question;
    }

    public void setQuestion(QuestionObject question) {
        this.question = question;
    }

    public StreamHolder<DiscoverableObjectsContainer> getUser_list() {
        return list;
    }

    /**
     * Takes a raw StreamHolder, so the element type of the stored stream is not checked by the
     * compiler at this call.
     */
    public void setUser_list(StreamHolder list) {
        this.list = list;
    }

    public LocalCardModel getLocalCardModel() {
        return localCardModel;
    }

    public void setLocalCardModel(LocalCardModel localCardModel) {
        this.localCardModel = localCardModel;
    }

    /**
     * Builds the key once and stores it in id. Later calls return the stored value even if type or
     * a payload changes afterwards, so set both before the first call.
     */
    @Override
    public String getId() {

        if (id == null) {
            StringBuilder builder = new StringBuilder(type);
            builder.append('#');

            // Picks the payload by type and appends its id: type post with a post id of 42 gives
            // post#42. pending_answer uses the pending video's getAppropriateId instead of getId.
            if (type.equals(TYPE_POST)) {
                builder.append(getPost().getId());
            } else if (type.equals(TYPE_SIGNLE_QUESTION)) {
                builder.append(getQuestions().getId());
            } else if (type.equals(TYPE_USER)) {
                builder.append(getUser().getId());
            } else if (type.equals(TYPE_PENDING_ANSWER)) {
                builder.append(getPendingVideoModel().getAppropriateId());
            } else if (type.equals(TYPE_SHOP)) {
                builder.append(getShopModel().getId());
            } else if (type.equals(TYPE_SURVEY)) {
                builder.append(getSurveyModel().getId());
            } else if (type.equals(TYPE_QUESTION)) {
                builder.append(getQuestion().getId());
            } else if (type.equals(TYPE_USER_LIST)) {
                builder.append(getUser_list().getId());
            } else if (type.equals(TYPE_LOCAL_CARD)) {
                builder.append(getLocalCardModel().getId());
            } else if (type.equals(TYPE_ACTION_CARD)) {
                builder.append(getAction_card().getId());
            } else if (type.equals(TYPE_CONTEST)) {
                builder.append(getContestCard().getId());
            } else if (type.equals(TYPE_CONTACT)) {
                builder.append(getContactModel().getId());
            } else if (type.equals(TYPE_CATEGORY)) {
                builder.append(getchannel().getId());
            } else if (getHeader() != null) {
                builder.append(getHeader().getId());
            }
            id = builder.toString();
        }
        return id;
    }

    /**
     * Returns the payload id alone, for example 42 for a post with id 42. It returns the string 0
     * when type is null or is not one of the seven types checked. It also returns 0 when type is
     * post, questions, user or category and that payload is unset. For shop, survey_entry and
     * question the payload is read directly.
     */
    public String getIdWithoutPrefix() {

        return type == null ? "0" :
                type.equals(TYPE_POST) && getPost() != null ? getPost().getId() :
                        type.equals(TYPE_SIGNLE_QUESTION) && getQuestions() != null ? getQuestions().getId() :
                                type.equals(TYPE_USER) && getUser() != null ? getUser().getId() :
                                        type.equals(TYPE_CATEGORY) && getchannel() != null ? getchannel().getId() :
                                                type.equals(TYPE_SHOP) ? getShopModel().getId() :
                                                        type.equals(TYPE_SURVEY) ? getSurveyModel().getId() :
                                                                type.equals(TYPE_QUESTION) ? getQuestion().getId() : "0";

    }
}

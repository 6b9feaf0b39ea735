/*
 * Backs a RecyclerView feed with a mutable list of DiscoverableObjectsContainer items and adds one
 * footer row, whose holder receives the current load state. Each container's type string is mapped
 * to a view type, then to a layout and a ViewHolder. The list reference is shared: the caller's
 * list, this adapter and RemoveContainerTask all work on the same object. The update methods
 * (likes, reposts, follows, answers, shares) change model objects in place, including posts nested
 * in a question's stream, and most of them then notify the RecyclerView. Action-card request
 * results come back through ActionCallback, whose runnables read the package-visible activity,
 * source and parentScreen fields.
 */
package me.frankly.adapter;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import me.frankly.R;
import me.frankly.config.FranklyApi;
import me.frankly.config.ApiEndpoints;
import me.frankly.model.newmodel.PostObject;
import me.frankly.model.newmodel.QuestionObject;
import me.frankly.model.newmodel.StreamHolder;
import me.frankly.model.response.DiscoverableObjectsContainer;
import me.frankly.util.AppPreferences;
import me.frankly.view.activity.BaseActivity;
import me.frankly.view.activity.HomeActivity;
import me.frankly.view.activity.MultiPurposeActivity;
import me.frankly.view.fragment.BaseFragment;
import me.frankly.view.fragment.FeedFragment;
import me.frankly.view.fragment.ProfileFragment;
import me.frankly.view.fragment.TrendingAnswersFragment;
import me.frankly.view.holder.ActionCardHolder;
import me.frankly.view.holder.ActionCardViewHolder;
import me.frankly.view.holder.AnswerCardView;
import me.frankly.view.holder.ContestCardViewHolder;
import me.frankly.view.holder.EmptyStateViewHolder;
import me.frankly.view.holder.InviteViewHolder;
import me.frankly.view.holder.PendingVideoHolder;
import me.frankly.view.holder.ProfileCardHolder;
import me.frankly.view.holder.FeaturedProfileCardHolder;
import me.frankly.view.holder.QuestionCardHolder;
import me.frankly.view.holder.TrendingQuestionCardHolder;
import me.frankly.view.holder.ShopProductsHolder;
import me.frankly.view.holder.SurveyCardHolder;
import me.frankly.view.holder.TwitterConnectCardHolder;
import me.frankly.view.holder.UserListHolder;
import me.frankly.view.holder.VerificationViewHolder;

public class DiscoverableFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = DiscoverableFeedAdapter.class.getSimpleName();
    /**
     * Backs every position from 0 to size-1. It is kept by reference, so clearing or editing it
     * here also changes the list the caller passed in.
     */
    ArrayList<DiscoverableObjectsContainer> containers;
    /**
     * Taken from the fragment at construction. ActionCallback and the toast runnables also read it
     * to dismiss progress and show toasts.
     */
    BaseActivity activity;
    private BaseFragment fragment;
    private LayoutInflater inflater;
    private String feedType;
    /**
     * Read only by getItemCount, where it hides the footer row when it is set on a search feed.
     */
    private boolean showLoadingItem;
    /**
     * Sent to the footer holder in its bundle at every bind. The setters change it without
     * notifying the RecyclerView.
     */
    private boolean moreDataAvailable;
    private String secondaryFilter;
    /**
     * Sent to the footer bundle next to moreDataAvailable, and starts at 0 after construction.
     */
    private int errorCode;
    /**
     * Passed to several holders through their constructors, and to the footer bundle at every
     * bind. On a profile screen, unmarkPostReposted compares it with the current user's id.
     */
    private String userId;

    /**
     * The fragment's activity is cast to BaseActivity and used to build the inflater. Search feeds
     * start with no more data and with showLoadingItem set, so getItemCount leaves out the footer.
     * Every other feed starts expecting more data.
     */
    public DiscoverableFeedAdapter(BaseFragment fragment, ArrayList<DiscoverableObjectsContainer> discoverableObjectsContainers, String parentScreen, String mSource, String feedType){
        this.fragment = fragment;
        this.activity = (BaseActivity) fragment.getActivity();
        this.inflater = LayoutInflater.from(activity);
        this.source = mSource;
        this.parentScreen = parentScreen;
        this.feedType = feedType;
        this.containers = discoverableObjectsContainers;
        if("search".equals(this.feedType)) {
            moreDataAvailable = false;
            showLoadingItem = true;
        } else {
            moreDataAvailable = true;
        }
        errorCode = 0;
    }

    /**
     * Rebinds all rows so the footer bundle picks up the new id. The adapter hands the id to other
     * holders only when it constructs them.
     */
    public void setUserId(String userId) {
        this.userId = userId;
        notifyDataSetChanged();
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Package-visible so SuccessToastRunnable can attach both values to analytics events. Most
     * holders also receive them at creation.
     */
    String source, parentScreen;


    /**
     * Worked example: with 5 containers a normal feed reports 6 rows, and position 5 becomes the
     * footer in getItemViewType. A search feed reports the footer only once showLoadingItem is
     * false.
     */
    @Override
    public int getItemCount() {
        // one extra slot for the loading footer, except on trending questions and search
        if(  !"trending question".equals(parentScreen)  && !("search".equals(feedType) && showLoadingItem))
            return containers.size() + 1;
        else
            return containers.size();

    }

    /**
     * Maps a position to the view type that onCreateViewHolder switches on. The position equal to
     * the list size is the footer (6). An open question gets the trending layout (2), while a
     * closed question or a grouped "questions" container gets 3. Any type string not listed,
     * including null, leaves the type at 0, which onCreateViewHolder's default branch turns into
     * an answer card.
     */
    @Override
    public int getItemViewType(int position) {
        int type = 0;
        if (position == containers.size()){
            type = 6;
        } else {
            DiscoverableObjectsContainer container = containers.get(position);
            String container_type = container.getType();
            if ("user".equals(container_type)) type = 1;
            else if ("shop".equals(container_type)) type = 8;
            else if ("question".equals(container_type)) type = container.getQuestion().getOpen_question() ? 2 : 3;
            else if ("questions".equals(container_type)) type = 3;
            else if ("list".equals(container_type))  type = 4;
            else if ("pending_answer".equals(container_type)) type = 5;
            else if ("survey_entry".equals(container_type)) type = 7;
            else if ("action_card".equals(container_type)) {
                // Action cards split on their own type: frankster_day 12, graphics 13, banner 14,
                // verification 15, button 17. A missing card or any other card type gets 10, the
                // invite layout.
                if (container.getAction_card() != null && container.getAction_card().getType().equals("frankster_day"))
                    type = 12;
                else if (container.getAction_card() != null && container.getAction_card().getType().equals("banner"))
                    type = 14;
                else if (container.getAction_card() != null && container.getAction_card().getType().equals("graphics"))
                    type = 13;
                else if (container.getAction_card() != null && container.getAction_card().getType().equals("verification"))
                    type = 15;
                else if (container.getAction_card() != null && "button".equals(container.getAction_card().getType()))
                    type = 17;
                else
                    type = 10;
            }
            else if ("contest".equals(container_type)) type = 11;
            else if ("local_card".equals(container_type)) type = 9;

        }
        return type;
    }

    /**
     * Swaps the list reference without notifying, so the caller must notify afterwards. Later
     * RemoveContainerTask runs search the new list.
     */
    public void setContainers(ArrayList<DiscoverableObjectsContainer> discoverableObjectsContainers) {
        this.containers = discoverableObjectsContainers;
    }

    /**
     * Neither value triggers a redraw. The feed type reaches the footer at its next bind, and when
     * it is "search" it also changes getItemCount.
     */
    public void setFeedType(String type, String secondaryFilter) {
        feedType = type;
        this.secondaryFilter = secondaryFilter;
    }

    /**
     * Stores the paging outcome for the footer without notifying; the footer shows it only once it
     * is rebound.
     */
    public void setLoadState(boolean moreDataAvailable, int errorCode) {
        this.moreDataAvailable = moreDataAvailable;
        this.errorCode = errorCode;
    }

    /**
     * Empties the shared list in place, so the caller's list is emptied too, and sends no
     * notification.
     */
    public void clearContainers() {
        containers.clear();
    }

    /**
     * Every holder except the footer reads containers.get(position), so the footer must be the
     * only row at position size. Holders are matched by class in the order shown, and each
     * receives either the whole container or just the model it renders (the shop or survey model).
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DiscoverableObjectsContainer container = null;
        if (!(holder instanceof EmptyStateViewHolder)) {
            container = containers.get(position);
        }
        if (holder instanceof ProfileCardHolder) {
            ProfileCardHolder profileCardHolder = (ProfileCardHolder) holder;
            profileCardHolder.bind(container);
        } else if (holder instanceof ShopProductsHolder) {
            ShopProductsHolder shopProductsHolder = (ShopProductsHolder) holder;
            shopProductsHolder.bind(container.getShopModel(), parentScreen);
        } else if (holder instanceof QuestionCardHolder) {
            QuestionCardHolder questionCardHolder = (QuestionCardHolder) holder;
            questionCardHolder.bindHeader(container);
        } else if (holder instanceof TrendingQuestionCardHolder) {
            TrendingQuestionCardHolder questionCardHolder = (TrendingQuestionCardHolder) holder;
            questionCardHolder.bindHeader(container);
        } else if (holder instanceof EmptyStateViewHolder) {
            EmptyStateViewHolder emptyStateViewHolder = (EmptyStateViewHolder) holder;
            // Rebuilt at every bind, so the footer always sees the current load state, error code,
            // feed type, user id and item count.
            Bundle bundle = new Bundle();
            bundle.putBoolean("isMoreDataAvailable",moreDataAvailable);
            bundle.putInt("errorCode",errorCode);
            bundle.putString("mParentScreen",parentScreen);
            bundle.putString("feed_type",feedType);
            bundle.putString("userId",userId);
            bundle.putInt("item_count",containers.size());
            emptyStateViewHolder.bindArguments(bundle);
        } else if (holder instanceof UserListHolder) {
            UserListHolder userListHolder = (UserListHolder) holder;
            userListHolder.bindHeader(container);
        } else if (holder instanceof PendingVideoHolder) {
            PendingVideoHolder pendingVideoHolder = (PendingVideoHolder) holder;
            pendingVideoHolder.bindContainer(container);
        } else if (holder instanceof SurveyCardHolder) {
            SurveyCardHolder surveyCardHolder = (SurveyCardHolder) holder;
            surveyCardHolder.bind(container.getSurveyModel());
        } else if (holder instanceof AnswerCardView) {
            AnswerCardView vHolder = (AnswerCardView) holder;
            vHolder.bindHeader(container);
        } else if(holder instanceof TwitterConnectCardHolder) {
            TwitterConnectCardHolder vHolder = (TwitterConnectCardHolder) holder;
            vHolder.bind(container);
        } else if(holder instanceof InviteViewHolder) {
            InviteViewHolder vHolder = (InviteViewHolder) holder;
            vHolder.bind(container);
        } else if (holder instanceof ContestCardViewHolder) {
            ContestCardViewHolder contestCardViewHolder = (ContestCardViewHolder) holder;
            contestCardViewHolder.bind(container);
        } else if (holder instanceof FeaturedProfileCardHolder) {
            FeaturedProfileCardHolder vHolder = (FeaturedProfileCardHolder) holder;
            vHolder.bindUser(container);
        } else if (holder instanceof ActionCardViewHolder) {
            ActionCardViewHolder vHolder = (ActionCardViewHolder) holder;
            vHolder.bind(container);
        } else if (holder instanceof VerificationViewHolder) {
            VerificationViewHolder vHolder = (VerificationViewHolder) holder;
            vHolder.bindContainer(container);
        } else if (holder instanceof ActionCardHolder) {
            ActionCardHolder vHolder = (ActionCardHolder) holder;
            vHolder.bind(container);
        }

    }

    /**
     * Inflates the layout for the view type without attaching it to the parent, then builds the
     * matching holder. Each holder gets what its constructor needs from the screen name, source,
     * fragment or activity, this adapter and the user id. Types 13 and 14 share
     * ActionCardViewHolder but use different layouts, and any unlisted type, 0 included, becomes
     * an answer card.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view;
        switch (viewType) {
            case 1:
                view = inflater.inflate(R.layout.item_profile, parent, false);
                viewHolder = new ProfileCardHolder(view,parentScreen,source,fragment,this);
                break;
             case 12:
                view = inflater.inflate(R.layout.item_frankster_day, parent, false);
                viewHolder = new FeaturedProfileCardHolder(view,parentScreen,source,fragment,this);
                break;
            case 2:
                view = inflater.inflate(R.layout.item_trending_question, parent, false);
                viewHolder = new TrendingQuestionCardHolder(view,parentScreen,source,this,fragment,userId);
                break;
            case 3:
                view = inflater.inflate(R.layout.item_questions, parent, false);
                viewHolder = new QuestionCardHolder(fragment,parentScreen,source,this,view, userId);
                break;
            case 4:
                view = inflater.inflate(R.layout.item_user_list, parent, false);
                viewHolder = new UserListHolder(view,parentScreen,source,fragment,this, userId);
                break;
            case 5:
                view = inflater.inflate(R.layout.item_pending_answer, parent, false);
                viewHolder = new PendingVideoHolder(view,parentScreen,fragment,this);
                break;
            case 6:
                view = inflater.inflate(R.layout.item_default_loading, parent, false);
                // The footer holder is tied to the fragment when there is one, otherwise to the
                // activity.
                if(fragment != null)
                    viewHolder = new EmptyStateViewHolder(view, parentScreen, fragment);
                else
                    viewHolder = new EmptyStateViewHolder(view, parentScreen, activity);
                break;
            case 7:
                view = inflater.inflate(R.layout.item_audition, parent, false);
                viewHolder = new SurveyCardHolder(view,parentScreen,activity);
                break;
            case 8:
                view = inflater.inflate(R.layout.item_product, parent, false);
                viewHolder = new ShopProductsHolder(view, parentScreen,source,activity,userId);
                break;
            case 9:
                view = inflater.inflate(R.layout.item_connect_twitter, parent, false);
                viewHolder = new TwitterConnectCardHolder(activity,view,parentScreen,this);
                break;
            case 10:
                view = inflater.inflate(R.layout.item_find_friend, parent, false);
                viewHolder = new InviteViewHolder(fragment,view,parentScreen,source,this);
                break;
            case 11:
                view = inflater.inflate(R.layout.item_contest_card, parent, false);
                viewHolder = new ContestCardViewHolder(fragment,view,parentScreen,source,this);
                break;
            case 14:
                view = inflater.inflate(R.layout.item_action_banner, parent, false);
                viewHolder = new ActionCardViewHolder(activity,view,this);
                break;
            case 13:
                view = inflater.inflate(R.layout.item_action_graphics, parent, false);
                viewHolder = new ActionCardViewHolder(activity,view,this);
                break;
            case 15:
                view = inflater.inflate(R.layout.item_verification_card, parent, false);
                viewHolder = new VerificationViewHolder(activity,view,this);
                break;
            case 17:
                view = inflater.inflate(R.layout.item_button_card, parent, false);
                viewHolder = new ActionCardHolder(activity,view,this);
                break;
            default:
                view = inflater.inflate(R.layout.item_post, parent, false);
                viewHolder = new AnswerCardView(view,parentScreen,source,fragment,userId);
                break;
        }
        return viewHolder;
    }


    /**
     * Returns the position itself as the id, so ids move whenever rows are inserted or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Read only by getItemCount for search feeds, so a notify is needed afterwards for the footer
     * row to appear or disappear.
     */
    public void setShowLoadingItem(boolean show) {
        this.showLoadingItem = show;
    }

    public void setMoreDataAvailable(boolean moreDataAvailable) {
        this.moreDataAvailable = moreDataAvailable;
    }

    /**
     * Handler() binds to the calling thread's looper, so this must be called on a thread that has
     * one, normally the UI thread. After the delay in milliseconds, RemoveContainerTask removes
     * the first container whose id matches.
     */
    public void removeItemDelayed(final String containerId, long delay) {
        new Handler().postDelayed(new RemoveContainerTask(this, containerId), delay);
    }

    /**
     * Routes a new or deleted answer by screen. Feed and trending-answer screens, and a profile
     * shown inside MultiPurposeActivity, update the owning question through addAnswerToQuestion. A
     * profile inside HomeActivity instead removes the first top-level post whose id matches
     * postId, ignoring case. Any other fragment leaves the list unchanged.
     */
    public void onPostAdded(PostObject postObject, String question_id, boolean deleted, String postId) {

        if(fragment instanceof FeedFragment || fragment instanceof TrendingAnswersFragment){
            addAnswerToQuestion(postObject, question_id, deleted, postId);
        }
        else if(fragment instanceof ProfileFragment){
            if(activity instanceof MultiPurposeActivity){
                addAnswerToQuestion(postObject, question_id, deleted, postId);
            }
            else if(activity instanceof HomeActivity){
                for (int i = 0; i < containers.size(); i++) {
                    DiscoverableObjectsContainer container = containers.get(i);
                    if(container.getPost() != null){
                        if (container.getPost().getId().equalsIgnoreCase(postId)) {
                            containers.remove(i);
                            notifyItemRemoved(i);
                            break;
                        }
                    }
                }
            }

        }

    }

    /**
     * Finds the first container holding the question with question_id, edits it in place, then
     * refreshes only that row. The answered flag is set to the deleted argument as passed. A
     * non-null postObject is wrapped in a new container and placed at the front of the question's
     * post stream, creating the holder and list when absent. answer_count then rises by one, for
     * example from 3 to 4, and the response cache is invalidated for resource id 118.
     */
    public void addAnswerToQuestion(PostObject postObject, String question_id, boolean deleted, String postId) {
        for (int i = 0; i < containers.size(); i++) {
            DiscoverableObjectsContainer containerTemp = containers.get(i);
            QuestionObject question = containerTemp.getQuestion();
            if(question != null){
                if(question.getId().equals(question_id)){
                    question.setIs_answered(deleted);
                    if(postObject != null){
                        DiscoverableObjectsContainer container = new DiscoverableObjectsContainer();
                        container.setPost(postObject);
                        question.answer_count++;
                        if (question.posts == null) {
                            question.posts = new StreamHolder<>();
                        }
                        if (question.posts.stream == null) {
                            question.posts.stream = new ArrayList<>();
                        }
                        question.posts.stream.add(0, container);
                        FranklyApi.invalidateCacheByResId(118);
                    }
                    // When deleted is false and postId is non-empty, matching posts (compared
                    // ignoring case) are taken out of the stream and answer_count drops once per
                    // removal. postId must not be null on this path, since its length is read.
                    if(!deleted && postId.length() > 0) {
                        if(question != null && question.posts != null && question.posts.stream != null) {
                            ArrayList<DiscoverableObjectsContainer> postStream = question.posts.stream;

                                for (int j = 0; j < postStream.size(); j++) {
                                    if (postStream.get(j).getPost() != null && postStream.get(j).getPost().getId().equalsIgnoreCase(postId)) {
                                        question.posts.stream.remove(j);
                                        question.answer_count--;

                                    }
                                }

                        }
                    }
                    notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    /**
     * Scans top-level posts and posts nested in question streams. Every match is flagged as
     * reposted and its repost count grows by one, for example from 7 to 8. A single
     * notifyDataSetChanged after the scan redraws all rows.
     */
    public void markPostReposted(String postId) {
        for (int i = 0; i < containers.size(); i++) {
            if (containers.get(i).getPost() != null) {
                if (containers.get(i).getPost().getId().equals(postId)) {
                    containers.get(i).getPost().setIs_reposted(true);
                    containers.get(i).getPost().setRepost_count(containers.get(i).getPost().getRepost_count() + 1);
                }
            } else if (containers.get(i).getQuestion() != null) {
                if (containers.get(i).getQuestion().posts != null && containers.get(i).getQuestion().posts.stream != null) {
                    for (DiscoverableObjectsContainer postContainer : containers.get(i).getQuestion().posts.stream) {
                        if (postContainer.getPost() != null && postContainer.getPost().getId().equals(postId)) {
                            postContainer.getPost().setIs_reposted(true);
                            postContainer.getPost().setRepost_count(postContainer.getPost().getRepost_count() + 1);
                        }
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Acts on the first top-level post with this id. On a ProfileFragment whose userId equals the
     * current user's id, ignoring case, the row is removed; anywhere else only the reposted flag
     * is cleared. On profile screens userId must be set, because it is dereferenced for that
     * comparison.
     */
    public void unmarkPostReposted(String postId) {
        for (int i = 0; i < containers.size(); i++) {
            if (containers.get(i).getPost() != null) {
                if (containers.get(i).getPost().getId().equals(postId)) {
                    if (fragment instanceof ProfileFragment && this.userId.equalsIgnoreCase(AppPreferences.getCurrentUser().getId())) {
                        containers.remove(i);
                        notifyItemRemoved(i);
                    } else {
                        containers.get(i).getPost().setIs_reposted(false);
                        notifyDataSetChanged();
                    }
                    break;
                }
            } else if (containers.get(i).getQuestion() != null) {
                // A matching post nested in a question's stream is removed from that stream on any
                // ProfileFragment. Elsewhere only its flag is cleared, with no notify, so the
                // change shows on the next rebind.
                if (containers.get(i).getQuestion().posts != null && containers.get(i).getQuestion().posts.stream != null) {
                    for (int j = 0; j < containers.get(i).getQuestion().posts.stream.size(); j++) {
                        DiscoverableObjectsContainer postContainer = containers.get(i).getQuestion().posts.stream.get(j);
                        if (postContainer.getPost() != null && postContainer.getPost().getId().equals(postId)) {
                            if (fragment instanceof ProfileFragment) {
                                containers.get(i).getQuestion().posts.stream.remove(j);
                                notifyDataSetChanged();
                            } else {
                                postContainer.getPost().setIs_reposted(false);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Applies the like state to every matching post, top-level or nested in a question stream, and
     * moves liked_count by one in the matching direction: 10 becomes 11 on a like and 9 on an
     * unlike. The count changes on each call regardless of the previous flag, so callers should
     * send only real toggles. All rows are redrawn once at the end.
     */
    public void setPostLiked(String postId, boolean liked) {
        for (int i = 0; i < containers.size(); i++) {
            if (containers.get(i).getPost() != null) {
                if (containers.get(i).getPost().getId().equals(postId)) {
                    containers.get(i).getPost().setIs_liked(liked);
                    if (liked)
                        containers.get(i).getPost().setLiked_count(containers.get(i).getPost().getLiked_count() + 1);
                    else
                        containers.get(i).getPost().setLiked_count(containers.get(i).getPost().getLiked_count() - 1);
                }
            } else if (containers.get(i).getQuestion() != null) {
                if (containers.get(i).getQuestion().posts != null && containers.get(i).getQuestion().posts.stream != null) {
                    for (DiscoverableObjectsContainer postContainer : containers.get(i).getQuestion().posts.stream) {
                        if (postContainer.getPost() != null && postContainer.getPost().getId().equals(postId)) {
                            postContainer.getPost().setIs_liked(liked);
                            if (liked)
                                postContainer.getPost().setLiked_count(postContainer.getPost().getLiked_count() + 1);
                            else
                                postContainer.getPost().setLiked_count(postContainer.getPost().getLiked_count() - 1);
                        }
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Flags the user with this id as having a profile video requested wherever that user appears.
     * The user can be found as a post's answer author, as the container's user, as a question's
     * author or addressee, as an author inside a question's post stream, or as an entry in a user
     * list. Within one container the checks stop at the first branch that applies.
     */
    public void markProfileVideoRequested(String userId) {
        if (containers != null) {
            for (DiscoverableObjectsContainer container : containers) {
                if (container.getPost() != null && container.getPost().getAnswer_author() != null && container.getPost().getAnswer_author().getId().equals(userId))
                    container.getPost().getAnswer_author().setProfile_video_requested(true);
                else if (container.getUser() != null && container.getUser().getId().equals(userId))
                    container.getUser().setProfile_video_requested(true);
                else if (container.getQuestion() != null || container.getQuestions() != null) {
                    // A container without a single question falls back to the first entry of its
                    // grouped questions, so that list must hold at least one question when
                    // present.
                    QuestionObject questionObject = container.getQuestion();
                    if (questionObject == null && container.getQuestions().getQuestions() != null)
                        questionObject = container.getQuestions().getQuestions().get(0);
                    if (questionObject != null) {
                        if (questionObject.getQuestion_author() != null && questionObject.getQuestion_author().getId().equals(userId))
                            questionObject.getQuestion_author().setProfile_video_requested(true);
                        else if (questionObject.getQuestion_to() != null && questionObject.getQuestion_to().getId().equals(userId))
                            questionObject.getQuestion_to().setProfile_video_requested(true);
                        else if (questionObject.posts != null && questionObject.posts.stream != null) {
                            for (DiscoverableObjectsContainer postContainer : questionObject.posts.stream) {
                                if (postContainer.getPost() != null) {
                                    if (postContainer.getPost().getAnswer_author() != null && postContainer.getPost().getAnswer_author().getId().equals(userId))
                                        postContainer.getPost().getAnswer_author().setProfile_video_requested(true);
                                    else if (postContainer.getPost().getQuestion_author() != null && postContainer.getPost().getQuestion_author().getId().equals(userId))
                                        postContainer.getPost().getQuestion_author().setProfile_video_requested(true);
                                }
                            }
                        }
                    } else
                        continue;
                } else if (container.getUser_list() != null) {
                    for (DiscoverableObjectsContainer user : container.getUser_list().stream) {
                        if (user.getUser() != null && user.getUser().getId().equals(userId)) {
                            user.getUser().setProfile_video_requested(true);
                        }
                    }
                }
            }
            // After the in-memory update the whole feed is redrawn and cached responses matching
            // two paths are invalidated. One is the path for id 118 followed by "feed"; the other
            // is the path for id 10 followed by "/" + userId + "/multitype", so userId abc gives
            // "/abc/multitype" after that path.
            notifyDataSetChanged();
            FranklyApi.invalidateCacheMatching(ApiEndpoints.getPath(118) + "feed");
            FranklyApi.invalidateCacheMatching(ApiEndpoints.getPath(10) + "/" + userId + "/multitype");
        }
    }

    /**
     * Runs the same search as markProfileVideoRequested, but sets the following flag and refreshes
     * only the rows it touches through notifyItemChanged. When a question has a post stream, its
     * row is refreshed even if no nested author matched. User-list entries change without a
     * notify. The same two cached paths, keyed on this userId, are invalidated at the end.
     */
    public void setUserFollowing(String userId, boolean follow) {
        if(containers != null) {
            for (int i = 0; i < containers.size(); i++) {
                DiscoverableObjectsContainer container = containers.get(i);
                if (container.getPost() != null && container.getPost().getAnswer_author() != null && container.getPost().getAnswer_author().getId().equals(userId)) {
                    container.getPost().getAnswer_author().setIs_following(follow);
                    notifyItemChanged(i);
                } else if (container.getUser() != null && container.getUser().getId().equals(userId)) {
                    container.getUser().setIs_following(follow);
                    notifyItemChanged(i);
                } else if (container.getQuestion() != null || container.getQuestions() != null) {
                    QuestionObject questionObject = container.getQuestion();
                    if (questionObject == null && container.getQuestions().getQuestions() != null)
                        questionObject = container.getQuestions().getQuestions().get(0);
                    if (questionObject == null)
                        continue;
                    else {
                        if (questionObject.getQuestion_author() != null && questionObject.getQuestion_author().getId().equals(userId)) {
                            questionObject.getQuestion_author().setIs_following(follow);
                            notifyItemChanged(i);
                        } else if (questionObject.getQuestion_to() != null && questionObject.getQuestion_to().getId().equals(userId)) {
                            questionObject.getQuestion_to().setIs_following(follow);
                            notifyItemChanged(i);
                        } else if (questionObject.posts != null && questionObject.posts.stream != null) {
                            for (DiscoverableObjectsContainer postContainer : questionObject.posts.stream) {
                                if (postContainer.getPost() != null) {
                                    if (postContainer.getPost().getAnswer_author() != null && postContainer.getPost().getAnswer_author().getId().equals(userId))
                                        postContainer.getPost().getAnswer_author().setIs_following(follow);
                                    else if (postContainer.getPost().getQuestion_author() != null && postContainer.getPost().getQuestion_author().getId().equals(userId))
                                        postContainer.getPost().getQuestion_author().setIs_following(follow);
                                }
                            }
                            notifyItemChanged(i);
                        }
                    }
                } else if (container.getUser_list() != null) {
                    for (DiscoverableObjectsContainer user : container.getUser_list().stream) {
                        if (user.getUser() != null && user.getUser().getId().equals(userId)) {
                            user.getUser().setIs_following(follow);
                        }
                    }
                }
            }
            FranklyApi.invalidateCacheMatching(ApiEndpoints.getPath(118) + "feed");
            FranklyApi.invalidateCacheMatching(ApiEndpoints.getPath(10) + "/" + userId + "/multitype");
        }

    }

    /**
     * Flags every question container with this id as answered. Nothing is notified, so the rows
     * change only when they are next bound.
     */
    public void markQuestionAnswered(String questionId) {
        for(DiscoverableObjectsContainer container : containers) {
            if(container.getQuestion() != null) {
                if(container.getQuestion().getId().equals(questionId))
                    container.getQuestion().setIs_answered(true);
            }
        }

    }

    /**
     * Nothing is removed from the list. The first container that matches, in list order, is
     * handled: a question with this id is marked answered, or a contest card with contestId is
     * only redrawn. Only that one row is refreshed.
     */
    public void removeAnsweredQuestion(String questionId, String contestId, int position) {
        for (int i = 0; i < containers.size(); i++) {
            DiscoverableObjectsContainer temp = containers.get(i);
            if (temp.getQuestion() != null && temp.getQuestion().getId().equals(questionId)) {
                temp.getQuestion().setIs_answered(true);
                notifyItemChanged(i);
                break;
            } else if (temp.getContestCard() != null && temp.getContestCard().getId().equals(contestId)) {
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Looks only inside user lists whose list_type is "category_list"; when a stream is present,
     * list_type must be non-null because equals is called on it. The first channel with this id
     * gets the new following flag, its row is refreshed, and the method returns at once.
     */
    public void setChannelFollowing(String channelId, boolean following) {
        if(containers != null) {
            for (int i=0; i<containers.size(); i++) {
                DiscoverableObjectsContainer container = containers.get(i);
                if (container == null)
                    continue;
                if (container.getUser_list() != null && container.getUser_list().stream != null) {
                    if (container.getUser_list().list_type.equals("category_list")) {
                        for (DiscoverableObjectsContainer temp : container.getUser_list().stream) {
                            if (temp.getchannel() != null && temp.getchannel().getId().equals(channelId)) {
                                temp.getchannel().setIs_following(following);
                                notifyItemChanged(i);
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Bumps the counter on the first top-level post with this id: "whatsapp" and "other" each have
     * their own count. Any other share type leaves the counts unchanged but still refreshes the
     * row. Posts nested in question streams are not searched.
     */
    public void incrementShareCount(String postId, String shareType) {
        for (int i=0; i<containers.size(); i++) {
            DiscoverableObjectsContainer container = containers.get(i);
            if (container != null && container.getPost() != null && container.getPost().getId().equals(postId)) {
                if("whatsapp".equals(shareType)){
                    container.getPost().whatsapp_share_count++;
                }
                else if("other".equals(shareType)){
                    container.getPost().other_share_count++;
                }

                notifyItemChanged(i);
                return;
            }
        }

    }
}

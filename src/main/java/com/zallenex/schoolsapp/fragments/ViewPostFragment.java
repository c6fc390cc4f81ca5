/*
 * Shows one post and its comments in a pull-to-refresh list and lets the user add and delete
 * comments. bindView places a ShowPostViewHolder for the post as the list header, above a
 * CommentAdapter for the comments. updateView stores the current post and refreshes both parts.
 * Refresh and comment creation call the API and pass the returned post to updateView, and creating
 * or deleting a comment also pushes the changed post to the shared PostSource. Only updateView
 * sets the post field, so refresh, submit and delete need a post that has already been shown.
 */
package com.zallenex.schoolsapp.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.adapters.CommentAdapter;
import com.zallenex.schoolsapp.api.ApiProvider;
import com.zallenex.schoolsapp.api.callbacks.ActivityCallback;
import com.zallenex.schoolsapp.api.callbacks.StubCallback;
import com.zallenex.schoolsapp.api.datastores.PostSource;
import com.zallenex.schoolsapp.api.models.posts.Post;
import com.zallenex.schoolsapp.bundles.PostBundle;
import com.zallenex.schoolsapp.interfaces.CreatePostFragmentInterface;
import com.zallenex.schoolsapp.utils.SimplePostEventListener;
import com.zallenex.schoolsapp.utils.TrackerHelper;
import com.zallenex.schoolsapp.viewholders.post.BasePostViewHolder;
import com.zallenex.schoolsapp.viewholders.post.ShowPostViewHolder;
import com.zallenex.schoolsapp.views.CreatePostView;
import com.zallenex.schoolsapp.views.PtrListView;

/**
 * A fragment to display a single post.
 */
public class ViewPostFragment extends ViewModelFragment<Post> implements CreatePostFragmentInterface {

    PtrListView pullToRefreshListView;
    ShowPostViewHolder parentPostView;
    CreatePostView createPostView;
    CommentAdapter commentAdapter;
    Post post;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Changes the window background of the whole hosting activity, not only this fragment.
        getActivity().getWindow().setBackgroundDrawableResource(R.color.black_5);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_view_single_post;
    }

    @Override
    public String getTitle() {
        return "Post";
    }

    @Override
    public void bindView(View rootView) {
        parentPostView = new ShowPostViewHolder(getActivity());
        parentPostView.setPostEventListener(new SimplePostEventListener(getActivity()) {
            @Override
            public void onDelete(Post post) {
                super.onDelete(post);
                // Once the shown post is deleted nothing is left to display, so the activity is
                // closed after the listener's default handling.
                getActivity().finish();
            }
        });
        createPostView = (CreatePostView) rootView.findViewById(R.id.fragment_view_single_post_comment);
        createPostView.setHint(R.string.writeAComment);
        // Lets CreatePostView call back into handleSubmit.
        createPostView.setCreatePostFragment(this);

        commentAdapter=new CommentAdapter(getActivity(), getCommentEventListener());
        pullToRefreshListView = (PtrListView) rootView.findViewById(R.id.postsList);
        ListView listView = pullToRefreshListView.getRefreshableView();
        // The header is added before the adapter is set because older platform levels accept
        // ListView header views only before that.
        listView.addHeaderView(parentPostView.getView());
        listView.setAdapter(commentAdapter);

        pullToRefreshListView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //refresh post

                fetchData(post, new ActivityCallback<Post>(ViewPostFragment.this) {
                    @Override
                    public void success(Post post) {
                        updateView(post);
                    }

                    @Override
                    public void completed() {
                        pullToRefreshListView.onRefreshComplete();
                    }
                });

            }
        });

    }

    @Override
    public void updateView(Post post) {
        this.post=post;
        // The header is redrawn from the new post, and the comment list is replaced from its
        // comments.
        parentPostView.updateView(post, null);
        commentAdapter.update(post.getComments());
    }


    @Override
    public void fetchData(Post post, ActivityCallback<Post> callback) {
        // Only the id is sent, so the bare post from createFromId is enough.
        ApiProvider.getPrivateApi().getPost(post.getId(), callback);
    }

    @Override
    public Post createFromId(long postId) {
        return new Post(postId);
    }

    @Override
    public Post createFromBundle(Bundle bundle) {
        return PostBundle.validate(bundle) ? PostBundle.extract(bundle) : null;
    }

    @Override
    public int getEmptyText() {
        return R.string.could_not_load_post;
    }

    @Override
    public void onModelCreated(Post model) {
        TrackerHelper.with(getActivity()).trackView("View Post");
        TrackerHelper.with(getActivity()).trackEvent("post", "view", null, model.getId());
    }

    @Override
    public void handleSubmit(EditText editText) {

        // A null editText skips only the keyboard handling; the comment is still submitted.
        if (editText != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            editText.clearFocus();
        }

        TrackerHelper.with(getActivity()).trackEvent("comment", "create", null, post.getId());
        // Dismissed in the callback's completed.
        final ProgressDialog progressDialog = showProgressDialog(R.string.posting);

        // The comment text comes from createPostView, not from the editText argument.
        ApiProvider.getPrivateApi().createComment(post.getId(), createPostView.getText(), new ActivityCallback<Post>(ViewPostFragment.this) {
            @Override
            protected void success(Post post) {
                // The reply is the whole post with its new comment; updating PostSource passes
                // that post to other users of the shared source.
                PostSource.getInstance().updatePost(post);

                // The input is cleared only after success, so the typed text remains if the
                // request fails.
                createPostView.setText("");
                updateView(post);
            }

            @Override
            public void completed() {
                dismissProgressDialog(progressDialog);
            }
        });

    }

    public ArrayAdapter<Post> getCommentAdapter(){
        return commentAdapter;
    }

    public BasePostViewHolder.PostEventListener getCommentEventListener() {
        return new SimplePostEventListener(getActivity()) {
            @Override
            public void onDelete(Post post) {
                // The comment is removed from the adapter, the held post and PostSource before the
                // delete request is sent.
                commentAdapter.remove(post);
                // The post parameter hides the field, so the outer instance must be named to reach
                // the parent post.
                ViewPostFragment.this.post.getComments().remove(post);

                PostSource.getInstance().updatePost(ViewPostFragment.this.post);
                ApiProvider.getPrivateApi().deleteComment(ViewPostFragment.this.post.getId(), post.getId(), new StubCallback());
            }
            @Override
            public void onFlagToggled(final Post post, Post nextPost) {
               // nextPost replaces the shown post, so later refresh, submit and delete calls use
               // it.
               updateView(nextPost);
            }
        };
    }
}

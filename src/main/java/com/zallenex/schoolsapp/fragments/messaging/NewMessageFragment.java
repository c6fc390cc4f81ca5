/*
 * Composes a new group message: recipients are picked as chips from a user search that runs as a
 * name is typed, and the body goes in a separate text field. Text typed after the chips is passed
 * through a DelayTextHelper to a search on the shared UserPagingDataSource. That search leaves out
 * users already chipped and the current user, and tapping a result adds it as a chip and clears
 * the list. While a name is being typed the result list is shown and the body field is hidden;
 * otherwise it is the other way round. Send is enabled only when the body is non-empty and at
 * least one chip exists. On success the new thread opens, RESULT_OK is set for the caller and the
 * activity finishes.
 */
package com.zallenex.schoolsapp.fragments.messaging;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import com.zallenex.schoolsapp.R;
import com.zallenex.schoolsapp.activities.LaunchFragmentActivity;
import com.zallenex.schoolsapp.api.ApiProvider;
import com.zallenex.schoolsapp.api.callbacks.ActivityCallback;
import com.zallenex.schoolsapp.api.datastores.PagingDataSource;
import com.zallenex.schoolsapp.api.datastores.UserPagingDataSource;
import com.zallenex.schoolsapp.api.models.messages.Message;
import com.zallenex.schoolsapp.api.models.messages.MessageRequestBody;
import com.zallenex.schoolsapp.api.models.messages.MessageThread;
import com.zallenex.schoolsapp.api.models.user.User;
import com.zallenex.schoolsapp.fragments.paging.BottomPagingListFragment;
import com.zallenex.schoolsapp.interfaces.ViewHolderInterface;
import com.zallenex.schoolsapp.models.StringMap;
import com.zallenex.schoolsapp.utils.DelayTextHelper;
import com.zallenex.schoolsapp.utils.SimpleTextWatcher;
import com.zallenex.schoolsapp.utils.StringHelper;
import com.zallenex.schoolsapp.viewholders.UserViewHolder;
import com.zallenex.schoolsapp.views.ChipEditTextView;
import com.tokenautocomplete.TokenCompleteTextView;

import java.util.ArrayList;
import java.util.List;

public class NewMessageFragment extends BottomPagingListFragment<User> {

	ChipEditTextView chipView;
	EditText messageEditText;

    /**
     * The same instance is returned by getPagingDataSource and reconfigured for each search, so
     * every search shares its paging state.
     */
    UserPagingDataSource userPagingDataSource = new UserPagingDataSource(null);

	//----------------------------------------------------------------------------------------------
	// Initializer
	//----------------------------------------------------------------------------------------------

	public static Intent buildIntent(Context context) {
		// The fragment is hosted by a generic activity that receives the fragment class as an
		// extra; MessageThreadsFragment starts this intent for a result.
		Intent intent = new Intent(context, LaunchFragmentActivity.class);
		intent.putExtra("key_fragment_class", NewMessageFragment.class);
		intent.putExtra("key_up_arrow_should_finish", true);
		return intent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Required so that onCreateOptionsMenu and onPrepareOptionsMenu run for the send item.
		setHasOptionsMenu(true);
	}

	@Override
	public View inflateContentView(LayoutInflater inflater) {
		//noinspection ConstantConditions
		return inflater.inflate(R.layout.fragment_new_message, null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		//noinspection ConstantConditions
		getActivity().getWindow().setBackgroundDrawableResource(R.color.white);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The list only shows search results, so pull-to-refresh is turned off.
		allowPullToRefresh(false);

		chipView = (ChipEditTextView) view.findViewById(R.id.chip_view);
		chipView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1));
		chipView.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// Only the text typed after the existing chips counts; a non-empty value starts a
				// search, and an empty one hides and clears the results.
				String enteredText = chipView.getNewInput();
				if (enteredText.length() > 0) {
					// This call re-enables responses; the else branch sets the ignore flag and
					// clears the list together, so the list stays empty while no name is typed.
					userPagingDataSource.shouldIgnoreResponse(false);
					delayTextHelper.onTextChange(enteredText);
					setPtrListViewVisibility(View.VISIBLE);
					messageEditText.setVisibility(View.GONE);
				} else {
					userPagingDataSource.shouldIgnoreResponse(true);
					getAdapter().clear();
					setPtrListViewVisibility(View.GONE);
					messageEditText.setVisibility(View.VISIBLE);
				}
			}

			// handleNewText performs the search for the text it receives; afterTextChanged passes
			// every non-empty input to onTextChange.
			private final DelayTextHelper delayTextHelper = new DelayTextHelper() {
				@Override
				public void handleNewText(final String text) {
					StringMap queryMap = new StringMap("name", text);

					// getUsers builds a new list each time, so adding our own id leaves the chips
					// untouched; for example, chips 5 and 9 with our id 2 give an omit list of [5,
					// 9, 2].
					List<Long> usersToOmit = getUsers(); // omit the users that are already chipped
					usersToOmit.add(getUserProfile().getId()); // omit ourself
					userPagingDataSource.omitUsers(usersToOmit);

					//noinspection ConstantConditions
					userPagingDataSource.setIsLastPage(false);
					userPagingDataSource.startRequestWithNewSearchTerms(queryMap);
					// Old results are cleared before the loading view appears, so they are not
					// shown under the new search.
					getAdapter().clear();
					showLoadingView();
				}

			};
		});

		chipView.setTokenListener(new TokenCompleteTextView.TokenListener<ChipEditTextView.Chip>() {
			@Override
			public void onTokenAdded(ChipEditTextView.Chip token) {
				// Adding or removing a chip can change whether send is enabled, so the menu is
				// prepared again.
				getActivity().invalidateOptionsMenu();
			}

			@Override
			public void onTokenRemoved(ChipEditTextView.Chip token) {
				getActivity().invalidateOptionsMenu();
			}
		});


		messageEditText = (EditText) view.findViewById(R.id.new_message_edit_text);
		messageEditText.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				//invalidate options menu if changing to/from empty
				if (start == 0) {
					getActivity().invalidateOptionsMenu();
				}
			}
		});
	}


	//----------------------------------------------------------------------------------------------
	// Action bar
	//----------------------------------------------------------------------------------------------

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_composer, menu);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		MenuItem send = menu.findItem(R.id.menu_composer_done);
		// Example: a body of "Hi" with no chips leaves send disabled, and so does one chip with an
		// empty body.
		send.setEnabled(messageEditText.length() > 0 && getUsers().size() > 0);
		send.setTitle(R.string.send);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled;
		switch (item.getItemId()) {
			case R.id.menu_composer_done:
				// sendMessage checks the same conditions again, because the menu state is only
				// refreshed when one of the listeners fires.
				sendMessage(messageEditText.getText().toString(), getUsers());
				handled = true;
				break;
			default:
				handled = super.onOptionsItemSelected(item);
				break;
		}
		return handled;
	}

	//----------------------------------------------------------------------------------------------
	// Inherited methods
	//----------------------------------------------------------------------------------------------

	@Override
	public String getTitle() {
		return getString(R.string.new_message);
	}

	@Override
	public Class<? extends ViewHolderInterface<User>> getViewHolderClass() {
		return UserViewHolder.class;
	}

    @Override
    public PagingDataSource<User> getPagingDataSource() {
        return userPagingDataSource;
    }

    @Override
	public void onListItemClick(User user) {
		// The chip keeps the user's id, which getUsers later reads as a recipient, and the name
		// shown to the user.
		ChipEditTextView.Chip chip = new ChipEditTextView.Chip(user.getId(), user.getDisplayName());
		chipView.addChip(chip);
		getAdapter().clear();
	}

	@Override
	public int getEmptyText() {
		// With a name typed, an empty list means no users matched; with no name typed, the plain
		// empty text is shown instead.
		return StringHelper.isValid(chipView.getNewInput()) ? R.string.empty_text_users : R.string.empty;
	}

	//----------------------------------------------------------------------------------------------
	// Helpers
	//----------------------------------------------------------------------------------------------

	private void sendMessage(String body, List<Long> users) {
		// check requirements
		if (body.isEmpty() || users.isEmpty()) {
			return;
		}

		// create message
		Message message = new Message();
		message.setBody(body);
        message.setSenderId(getUserProfile().getId());
		message.setSource("inbox");

        // set users
        MessageRequestBody messageRequestBody = new MessageRequestBody(message, null, users);

        // send request
        final ProgressDialog dialog = showProgressDialog(R.string.progress_create_group_message);
        // The dialog is dismissed in completed(), which is separate from success().
        ApiProvider.getPrivateApi().createNewGroupMessage(messageRequestBody, new ActivityCallback<MessageThread>(this) {
            @Override
            public void completed() {
                dismissProgressDialog(dialog);
            }

            @Override
            public void success(MessageThread thread) {
                // RESULT_OK tells MessageThreadsFragment to refresh, and finish closes the
                // composer after the new thread has been opened.
                thread.showYourself(getContext());
                getActivity().setResult(Activity.RESULT_OK); // finish activity for result
                getActivity().finish();
            }
        });
	}

	public List<Long> getUsers() {
		List<Long> list = new ArrayList<>();
		// Ids follow the order of the chips; a new list is returned on every call, so callers can
		// add to it.
		for (ChipEditTextView.Chip chip : chipView.getObjects()) {
			list.add(chip.getId());
		}
		return list;
	}


}

package helpers;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import singletons.CustomerSingleton;

/**
 * Builds chat ids that come out the same whichever of the two user ids is passed first.
 */
public class DirectChatHelper {

    /**
     *
     * Returns the appended id of the chat between the two users.
     * This method will always return the appended id that is the same for both users.
     *
     * @param id1 - the id of user 1
     * @param id2 - the id of user 2
     * @return - the appended id string that is the same
     * between both ids.
     */
    public static String getOrderedChatId(String id1, String id2) {

        String orderedId = "";
        // Each character becomes its Character.getNumericValue, so ids compare digit by digit
        // rather than as whole numbers, and letters compare without regard to case.
        int[] nums1 = toDigitArray(id1.toCharArray());
        int[] nums2 = toDigitArray(id2.toCharArray());

        int traversalLength;
        if (id1.length() > id2.length())
            traversalLength = id2.length();
        else
            traversalLength = id1.length();

        // If either id is empty, the loop never runs and the result is empty.
        for(int i = 0; i < traversalLength; i ++) {

            int result = nums1[i] == nums2[i] ? 0 : nums1[i] < nums2[i] ? 1 : 2;
            if (result != 0) { // 0 means they are equal

                // For example, ("42", "5") and ("5", "42") both give "42-5", because 4 < 5 at
                // index 0.
                orderedId = result == 1 ? id1 + "-" + id2 : id2 + "-" + id1;
                break;

            } else if (i == traversalLength - 1) { // arrays are equal to the length of the shorter

                // When one id is a prefix of the other, the shorter comes first: ("12", "123")
                // gives "12-123". Equal ids give id1-id2.
                orderedId = nums1.length > nums2.length ? id2 + "-" + id1 : id1 + "-" + id2;

            }
        }

        return orderedId;
    }

    private static int[] toDigitArray (char[] cArray) {
        int[] iArray = new int[cArray.length];

        for (int i = 0; i < cArray.length; i ++) {
            iArray[i] = Character.getNumericValue(cArray[i]);
        }

        return iArray;
    }

    /**
     * Sets the counter at basePath + "alert/chat/<customer id>/<chatParticipants>/count" to 0.
     */
    public static void resetChatAlertCount(String chatParticipants) {
        String userId = String.valueOf(CustomerSingleton.getInstance().getCustomerId());
        String path = FirebaseHelper.basePath + "alert/chat";
        final DatabaseReference reference = FirebaseDatabase.getInstance().getReferenceFromUrl(path).child(userId).child(chatParticipants);

        // Errors from the read are ignored, so on failure the count stays as it was.
        reference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) { // this is chatId
                if (dataSnapshot.exists()) {
                    reference.child("count").setValue(0);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }
}

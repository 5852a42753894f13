/*
 * Reads, adds, changes and removes entries in the device's contacts provider and returns each
 * outcome as a JSONObject. getInstance builds a single instance and keeps the Context whose
 * ContentResolver every query and batch goes through. Reads walk cursors over the contacts and
 * data tables and fold typed phone and email rows into fixed JSON keys. Writes queue
 * ContentProviderOperation lists and apply them as one batch under the contacts authority. The
 * lookup, update and delete methods also store their id in the shared contactId field, which their
 * query and selection arguments then read.
 */
package com.alvaza.device;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.RawContacts;
import android.util.Base64;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactsManager {
	 private static ContactsManager instance = null;
	 /**
	  * Set once, by the first getInstance call; every resolver lookup in this class goes through
	  * it.
	  */
	 private static Context appContext;
	 private String contactId;
	 
	 /**
	  * Only the Context of the first call is kept; later calls return the existing instance and
	  * ignore their argument.
	  */
	 public static ContactsManager getInstance(Context appContext) {
	        
		 if (instance == null) { 
			 ContactsManager.appContext = appContext;
			 instance = new ContactsManager(); 
		 }
		 
		 return instance;
	 }
	 
	 
	 /**
	  * Lists every contact as an {id, fullname} pair under "result", with resultCode 0, and logs
	  * how long the scan took.
	  */
	 public JSONObject getAllContacts() throws JSONException {
		
		 long start = System.currentTimeMillis();

	     String id;
	     String name;
	     int contactIdIndex;
	     int displayNameIndex;

	     JSONObject resultObj = new JSONObject();

	     // temporary object to add contacts to
	     JSONObject obj;

	     JSONArray list = new JSONArray();

	     Cursor contactCursor = appContext.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
	     
	     int count = 0;
     
	     if (contactCursor.getCount() > 0) {
	    
	    	while (contactCursor.moveToNext()) {
	    		obj = new JSONObject();
		        // Counts every row visited, including rows skipped below for a null id or name, so
		        // the logged count can exceed the list length.
		        count++;
		        // Column positions are looked up again on every row; they come from the same
		        // cursor, so each pass yields the same indexes.
		        contactIdIndex = contactCursor.getColumnIndexOrThrow(BaseColumns._ID);
		        displayNameIndex = contactCursor.getColumnIndexOrThrow(Contacts.DISPLAY_NAME);
		        id = contactCursor.getString(contactIdIndex);
		        name = contactCursor.getString(displayNameIndex);
		
		        if (id != null && name != null)
		        {
		        	   obj.put("id", id);
		               obj.put("fullname", name);
		               list.put(obj);
		        }
	        }
	     }
	     contactCursor.close();
	     
	     long end = System.currentTimeMillis();

	     // Milliseconds become seconds: a start of 1000 and an end of 2500 give 1.5.
	     float diff = ((float)(end - start)/1000);
	     
	     LogUtil.error("test", "Time diff:" + diff + "sec");
	     LogUtil.debug("KEMP ContactsManager", "Contact Count : " + count);
	 
			
	     resultObj.put("resultCode", 0);
		 resultObj.put("result", list);
		
		 return resultObj;
	}
	
	String cachedName = null;
	/**
	 * Collects one contact's names, typed phone numbers, typed emails and photo from the data
	 * table, keyed by the given contact id. It returns them as a flat JSON object in which any
	 * value not found is an empty string.
	 */
	@SuppressWarnings("unused")
	public JSONObject getContactDetails(String id) throws JSONException {

		JSONObject resultObj = new JSONObject();

		String detailName=null;
	    String firstName = null;
	    String lastName = null;

		String workNumber = null;
		String mobileNumber = null;
		String homeNumber = null;		
		
		String homeEmail = null;
	    String workEmail = null;	    
	    
	    Bitmap contactImage = null;
	    
	    //Cursor for getting phoneNo, Email, Name
	    Cursor cr;
	    Uri uri;
		InputStream inputStream;

		ContentResolver resolver = appContext.getContentResolver();
		//get the contact
		Cursor cur = resolver.query(Contacts.CONTENT_URI, null, null, null, null);
		// Kept in the shared field, which the three data-table queries below bind as their contact
		// id argument.
		this.contactId = id;

		// The all-contacts cursor serves only as a gate. When the provider holds no contacts,
		// every lookup is skipped and the result carries only the id, with every other field
		// empty.
		if (cur.getCount() > 0) {
	
				cr = resolver.query(ContactsContract.Data.CONTENT_URI, null,
						ContactsContract.Data.CONTACT_ID + " = ? AND "
								+ ContactsContract.CommonDataKinds.StructuredName.MIMETYPE
								+ " = ?",
						new String[] { contactId, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE },
						null);
	
				//move the cursor and get the firstName, lastName, fullname
				while (cr.moveToNext()) {
					// When several name rows match, the last one read wins.
					int lastNameIdx = cr.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME);
					int firstNameIdx = cr.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME);
					int displayNameIdx = cr.getColumnIndexOrThrow(Contacts.DISPLAY_NAME);
					lastName = cr.getString(lastNameIdx);
					firstName = cr.getString(firstNameIdx);
					detailName = cr.getString(displayNameIdx);
					// When both first and last name are null or empty, the display name becomes
					// the last name, so a contact saved only as "Reception" comes back with
					// lastName "Reception" and an empty firstName.
					if (lastName == null || lastName.equals("")) {
						if (firstName == null || firstName.equals("")) {
							lastName = detailName;
						}
					}
				}
	
				cr.close();

				Bitmap defaultPhoto= BitmapFactory.decodeResource(appContext.getResources(),android.R.drawable.ic_menu_myplaces);
	
				cr = resolver.query(ContactsContract.Data.CONTENT_URI, null,
						ContactsContract.Data.CONTACT_ID + " = ? AND "
								+ ContactsContract.CommonDataKinds.Phone.MIMETYPE
								+ " = ?",
						new String[] { contactId, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE },
						null);
	
				// Indexes are resolved once before the loop, since every row of this cursor shares
				// the same columns.
				int phoneNumberIdx = cr.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER);
				int phoneTypeIdx = cr.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.TYPE);
				String phoneNo;
				int phoneType;
				while (cr.moveToNext()) {
					phoneNo = cr.getString(phoneNumberIdx);
					phoneType = cr.getInt(phoneTypeIdx);
	
					// Each recognised type fills one slot, and a later row of the same type
					// replaces an earlier one. Empty numbers never overwrite a slot, and rows of
					// other types are ignored.
					switch (phoneType) {
	
					case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
						if (phoneNo != null && phoneNo.length() > 0) {
							mobileNumber = phoneNo;
						}
						break;
					case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
						if (phoneNo != null && phoneNo.length() > 0) {
							homeNumber = phoneNo;
						}
						break;
					case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
					// Work and work-mobile numbers share the workNumber slot, so whichever is read
					// last is kept.
					case ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE:
						if (phoneNo != null && phoneNo.length() > 0) {
							workNumber = phoneNo;
						}
						break;
					}
	
				}
					
				// The photo is read through the contact's own URI, built by appending the id to
				// the contacts content URI.
				uri = Uri.withAppendedPath(Contacts.CONTENT_URI, contactId);
			        inputStream = ContactsContract.Contacts.openContactPhotoInputStream(appContext.getContentResolver(),uri);
	
			        // With no stream, contactImage stays null and the result's image becomes an
			        // empty string.
			        if (inputStream != null) {
			            inputStream = new BufferedInputStream(inputStream);
			            Bitmap photoBmp = BitmapFactory.decodeStream(inputStream);				
			            contactImage = photoBmp;
			            try {
			            	inputStream.close();
			            } catch (IOException e) {
			            	e.printStackTrace();
			            }
			        }
	
				// The phone cursor stays open across the photo read and is closed here, before the
				// variable is reused for the email query.
				cr.close();
	
				cr = resolver.query(ContactsContract.Data.CONTENT_URI, null,
						ContactsContract.Data.CONTACT_ID + " = ? AND "
								+ ContactsContract.CommonDataKinds.Email.MIMETYPE
								+ " = ?",
						new String[] { contactId, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE },
						null);
	
				int emailIdx = cr.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Email.DATA);
				int emailTypeIdx = cr.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Email.TYPE);
				String email = null;
				int emailType;
				while (cr.moveToNext()) {
					email = cr.getString(emailIdx);
					emailType = cr.getInt(emailTypeIdx);
	
					// Home emails go to homeEmail, while work and other emails both go to
					// workEmail. In each group the last non-empty row is kept.
					switch (emailType) {
					case ContactsContract.CommonDataKinds.Email.TYPE_HOME:
						if (email != null && email.length() > 0) {
							homeEmail = email;
						}
						break;
	
					case ContactsContract.CommonDataKinds.Email.TYPE_WORK:
					case ContactsContract.CommonDataKinds.Email.TYPE_OTHER:
						if (email != null && email.length() > 0) {
							workEmail = email;
						}
						break;
						
					}
	
				}
	
				cr.close();
		 }
		 // closed check for contact > 0	
		 cur.close();
	
		// Each field is written even when nothing was found, as an empty string, so on success
		// callers see all ten keys.
		try {
	        
	        if (contactId != null) {
		        resultObj.put("id", contactId);
	        } else {
	        	resultObj.put("id","");
	        }
	        
	        if (detailName != null) {
	        	resultObj.put("fullname", detailName);
	        } else {
	        	resultObj.put("fullname", "");
	        }
	        
	        if (firstName != null) {
	        	resultObj.put("firstName", firstName);
	        } else {
	        	resultObj.put("firstName", "");
	        }
	        
	        if (lastName != null) {
	        	resultObj.put("lastName", lastName);
	        } else {
	        	resultObj.put("lastName", "");
	        }
	        
	        if(workNumber != null) {
	        	resultObj.put("workNumber", workNumber);
	        } else {
	        	resultObj.put("workNumber", "");
	        }
	        
	        if(mobileNumber != null) {
	            resultObj.put("mobileNumber", mobileNumber);
	        } else {
	        	resultObj.put("mobileNumber", "");
	        }
	        
	        if(homeNumber != null) {
	        	resultObj.put("homeNumber", homeNumber);
	        } else {
	        	resultObj.put("homeNumber","");
	        }
	        
	        if(homeEmail != null) {
	        	resultObj.put("homeEmail", homeEmail);
	        } else {
	        	resultObj.put("homeEmail", "");
	        }

	        if(workEmail != null) {
	        	resultObj.put("workEmail", workEmail);
	        } else {
	        	resultObj.put("workEmail", "");
	        }
	        
	        if(contactImage != null) {
	        	ByteArrayOutputStream image = new ByteArrayOutputStream();
	        	// The photo is re-encoded as JPEG at quality 90 and then as Base64 without line
	        	// breaks, so it fits in one JSON string.
	        	contactImage.compress(Bitmap.CompressFormat.JPEG, 90, image);
	        	resultObj.put("image", Base64.encodeToString(image.toByteArray(), Base64.NO_WRAP));
	        } else {
	        	resultObj.put("image", "");
	        }
			
			LogUtil.debug("KEMP ContactsManager", "resultObj : " + resultObj.toString());
		
		} catch (Exception ex) {
			// A failure part-way keeps the keys written so far and adds the exception message
			// under "error".
			ex.printStackTrace();
			resultObj.put("error", ex.getMessage());
		}
		
		return resultObj;
	}
	
	/**
	 * Creates a new contact from the given fields in one batch of eight inserts. It reports
	 * resultCode "0" on success, or "1" with the exception message under "error". The code is a
	 * string here, unlike the number that getAllContacts returns.
	 */
	public JSONObject addContact(String firstName, String lastname, String mobile, String work, String home, String homeEmail, String workEmail, String photo) throws JSONException {
		
		JSONObject resultObj = new JSONObject();
	    ContentResolver cr = appContext.getContentResolver();
	    
	    ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

	    // Inserting a raw contact with a null account type and name makes a contact tied to no
	    // account. This insert must stay first, since every later insert points back to its index.
	    ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
	            .withValue(RawContacts.ACCOUNT_TYPE, null).withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
	            .build());

	    // The back reference to operation 0 fills RAW_CONTACT_ID with the id that the first insert
	    // produces inside the same batch.
	    ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
	            .withValueBackReference(StructuredName.RAW_CONTACT_ID, 0)
	            .withValue(ContactsContract.Data.MIMETYPE, CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
	            .withValue(StructuredName.GIVEN_NAME, firstName)
	            .withValue(StructuredName.FAMILY_NAME, lastname).build());

	    // No argument is checked for null or emptiness before its row is queued.
	    ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
	            .withValueBackReference(Phone.RAW_CONTACT_ID, 0)
	            .withValue(ContactsContract.Data.MIMETYPE, CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
	            .withValue(CommonDataKinds.Phone.NUMBER, mobile)
	            .withValue(CommonDataKinds.Phone.TYPE, CommonDataKinds.Phone.TYPE_MOBILE).build());
	    
	    ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
	    		.withValueBackReference(Phone.RAW_CONTACT_ID, 0)
	    		.withValue(ContactsContract.Data.MIMETYPE, CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
	    		.withValue(CommonDataKinds.Phone.NUMBER, work)
	    		.withValue(CommonDataKinds.Phone.TYPE, CommonDataKinds.Phone.TYPE_WORK_MOBILE).build());  

	    ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
	    		.withValueBackReference(Phone.RAW_CONTACT_ID, 0)
	    		.withValue(ContactsContract.Data.MIMETYPE, CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
	    		.withValue(CommonDataKinds.Phone.NUMBER, home)
	    		.withValue(CommonDataKinds.Phone.TYPE, CommonDataKinds.Phone.TYPE_HOME).build());
	    
	    ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
	    		.withValueBackReference(Email.RAW_CONTACT_ID, 0)
	    		.withValue(ContactsContract.Data.MIMETYPE, CommonDataKinds.Email.CONTENT_ITEM_TYPE)
	    		.withValue(CommonDataKinds.Email.DATA, homeEmail)
	    		.withValue(CommonDataKinds.Email.TYPE, CommonDataKinds.Email.TYPE_HOME).build());
	    
	    ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
	    		.withValueBackReference(Email.RAW_CONTACT_ID, 0)
	    		.withValue(ContactsContract.Data.MIMETYPE, CommonDataKinds.Email.CONTENT_ITEM_TYPE)
	    		.withValue(CommonDataKinds.Email.DATA, workEmail)
	    		.withValue(CommonDataKinds.Email.TYPE, CommonDataKinds.Email.TYPE_WORK).build());
	    
	    // The photo argument is Base64 text and is decoded to raw image bytes before it is stored.
	    ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
	    		.withValueBackReference(ContactsContract.CommonDataKinds.Photo.RAW_CONTACT_ID, 0)
	    		.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
	    		.withValue(CommonDataKinds.Photo.PHOTO, Base64.decode(photo, Base64.DEFAULT)).build());
	    
	    try {
	        cr.applyBatch(ContactsContract.AUTHORITY, ops);
	        resultObj.put("resultCode", "0");
	    } catch (Exception ex) {
	    	ex.printStackTrace();
	        resultObj.put("error", ex.getMessage());
	        resultObj.put("resultCode", "1");
	    }
	    
		  return resultObj;
	}

	/**
	 * Overwrites fields of an existing contact in place. Each operation changes only data rows
	 * that already match the contact id, the mimetype and, for phones and emails, the type. A kind
	 * of entry the contact lacks is therefore not created.
	 */
	public JSONObject updateContact(String id, String firstName, String lastname, String mobile, String work, String home, String homeEmail, String workEmail, String photo) throws JSONException {
		
		JSONObject resultObj = new JSONObject();
		
		this.contactId = id;
		ContentResolver cr = appContext.getContentResolver();
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
	
		// First and last name are set by two separate updates of the same structured-name rows.
		ops.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
			    .withSelection(ContactsContract.Data.CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "=?",
			      new String[] {contactId, CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE})
			    .withValue(StructuredName.GIVEN_NAME, firstName).build());

		ops.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
			    .withSelection(ContactsContract.Data.CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "=?",
			      new String[] {contactId, CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE})
			    .withValue(StructuredName.FAMILY_NAME, lastname).build());
		
		ops.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
			    .withSelection(ContactsContract.Data.CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "=? AND " + CommonDataKinds.Phone.TYPE + "=?",
			      new String[] {contactId, CommonDataKinds.Phone.CONTENT_ITEM_TYPE, String.valueOf(ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)})
			    .withValue(CommonDataKinds.Phone.NUMBER, mobile).build());
	
		// This selection matches only work-mobile rows, the type that addContact writes. A number
		// stored with the plain work type, which getContactDetails also reports as workNumber, is
		// left unchanged.
		ops.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
			    .withSelection(ContactsContract.Data.CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "=? AND " + CommonDataKinds.Phone.TYPE + "=?",
			      new String[] {contactId, CommonDataKinds.Phone.CONTENT_ITEM_TYPE, String.valueOf(ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE)})
			    .withValue(CommonDataKinds.Phone.NUMBER, work).build());
	
		ops.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
			    .withSelection(ContactsContract.Data.CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "=? AND " + CommonDataKinds.Phone.TYPE + "=?",
			      new String[] {contactId, CommonDataKinds.Phone.CONTENT_ITEM_TYPE, String.valueOf(ContactsContract.CommonDataKinds.Phone.TYPE_HOME)})
			    .withValue(CommonDataKinds.Phone.NUMBER, home).build());
		
		ops.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
				.withSelection(ContactsContract.Data.CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "=? AND " + CommonDataKinds.Email.TYPE + "=?",
						new String[] { contactId, CommonDataKinds.Email.CONTENT_ITEM_TYPE, String.valueOf(ContactsContract.CommonDataKinds.Email.TYPE_HOME)})
						.withValue(CommonDataKinds.Email.DATA, homeEmail).build());
		
		ops.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
				.withSelection(ContactsContract.Data.CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "=? AND " + CommonDataKinds.Email.TYPE + "=?",
						new String[] { contactId, CommonDataKinds.Email.CONTENT_ITEM_TYPE, String.valueOf(ContactsContract.CommonDataKinds.Email.TYPE_WORK)})
						.withValue(CommonDataKinds.Email.DATA, workEmail).build());
		
		// As in addContact, the photo arrives as Base64 and is decoded before it is written.
		ops.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
				.withSelection(ContactsContract.Data.CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "=?",
						new String[] { contactId, CommonDataKinds.Photo.CONTENT_ITEM_TYPE})
						.withValue(CommonDataKinds.Photo.PHOTO, Base64.decode(photo, Base64.DEFAULT)).build());
		
	

        try
         {
           // The operations run in the order they were queued; any exception is caught and
           // reported as resultCode "1" with its message.
           cr.applyBatch(ContactsContract.AUTHORITY, ops);
           resultObj.put("resultCode", "0");
        }
        catch(Exception ex)
        {
		   ex.printStackTrace();
	       resultObj.put("error", ex.getMessage());
	       resultObj.put("resultCode", "1");
        }
	
	return resultObj;
}

	/**
	 * Removes the contact by deleting every raw contact linked to the given id, then reports
	 * resultCode "0" or "1" as the other write methods do.
	 */
	public JSONObject deleteContact(String id) throws JSONException {
		this.contactId = id;
		JSONObject resultObj = new JSONObject();
		ContentResolver cr = appContext.getContentResolver();
	    ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

	    // Data.CONTACT_ID resolves to the same contact_id column name that the raw contacts table
	    // uses, so this selection applies to RawContacts.
	    String where = ContactsContract.Data.CONTACT_ID + "=?";
	    String[] params = new String[] { contactId };

	    ops.add(ContentProviderOperation.newDelete(RawContacts.CONTENT_URI).withSelection(where, params).build());
	    try { 
	            cr.applyBatch(ContactsContract.AUTHORITY, ops);
	            resultObj.put("resultCode", "0"); 
	    }
        catch (RemoteException e) {
        	// Only the two checked exceptions of applyBatch are caught; anything else propagates
        	// to the caller.
        	e.printStackTrace();
	        resultObj.put("error", e.getMessage());
	        resultObj.put("resultCode", "1");
        } 
	    catch (OperationApplicationException e) {
	        e.printStackTrace();
	        resultObj.put("error", e.getMessage());
	        resultObj.put("resultCode", "1");
	    }
		return resultObj;
	}	
}

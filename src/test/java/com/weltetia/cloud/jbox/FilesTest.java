package com.weltetia.cloud.jbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.weltetia.cloud.jbox.activity.FileStoreAcitivity;
import com.weltetia.cloud.jbox.activity.LoginActivity;
import com.weltetia.cloud.jbox.stub.StubServer;

import org.junit.Test;

public class FilesTest extends AppTest {

    @Test
    public void rootListing() {
        LoginActivity login = signIn("bob", "pw1");
        StubServer.addFile("bob", -1, "notes.txt", "hello".getBytes());
        FileStoreAcitivity store = next(login, FileStoreAcitivity.class);
        ListView list = store.findViewById(R.id.my_store_file_list);
        waitFor("rows", () -> list.getAdapter() != null && list.getAdapter().getCount() >= 4);
        for (int i = 0; i < list.getAdapter().getCount(); i++) System.out.println("ROW " + list.getAdapter().getItem(i));
    }
}

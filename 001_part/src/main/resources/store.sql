-- The store of the imported segment headers: the columns in the order TableImporter fills them

-- one row for each entry of a header: leaf rows, then key rows
CREATE TABLE page_rows (
    file_number INT,
    object_id BIGINT,
    object_key BIGINT,
    root_page BIGINT,
    row_id BIGINT,
    group_id BIGINT,
    group_position INT,
    entry_id BIGINT,
    owner_id BIGINT,
    entry_type INT,
    entry_flags INT,
    in_use INT,
    leaf_flag SMALLINT
);

-- one row for each header block
CREATE TABLE index_rows (
    file_number INT,
    object_id BIGINT,
    object_key BIGINT,
    root_page BIGINT,
    block_size BIGINT,
    block_count BIGINT,
    total_bytes BIGINT,
    spare BIGINT,
    type_code INT,
    type_name VARCHAR(64)
);

-- one row for each header that names an index root
CREATE TABLE root_rows (
    file_number INT,
    object_id BIGINT,
    index_root BIGINT,
    index_word_2 BIGINT,
    index_word_3 BIGINT,
    index_byte_1 INT,
    index_byte_2 INT,
    index_byte_3 INT,
    index_byte_4 INT,
    spare_1 BIGINT,
    spare_2 BIGINT,
    spare_3 BIGINT
);
